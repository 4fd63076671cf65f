/*
 * Runs a calculator over a group of nodes, optionally on several threads. readFromXMLDom reads the
 * node list, the thread count and the Calculator element, fills in missing attributes and
 * registers the calculator in the pool. The first perform resolves the nodes and builds a
 * CalculationThreadManager with the thread count and the calculator looked up by name. Both are
 * kept for later performs until close clears them. edit offers fields that change the calculator
 * name and the thread count.
 */
package orchestra2.kernel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

class NodeGroupTask
  extends Task
  {

  ArrayList nodes;
  CalculatorPool calculatorPool;
  ParameterList nodesAsString;
  String calculatorName;
  int nrThreads=1;
  CalculationThreadManager ctm=null;

  NodeGroupTask(String name,CalculatorPool calculatorPool,NodePool nodepool)
  {
  super(name,"NodeGroup",nodepool);
  this.nodepool=nodepool;
  this.calculatorPool=calculatorPool;
  }

  boolean perform(TaskRunner taskRunner) throws ReadException {
	  if (nodes==null) {
	      nodes=new ArrayList();
	      nodepool.defineNodes(nodesAsString,nodes);
	  }
	  if (ctm==null) {
	      // The calculator is fetched only when the manager is built, so a name changed in the
	      // editor takes effect only after close.
	      ctm=new CalculationThreadManager(nrThreads,calculatorPool.getCalculator(calculatorName),taskRunner.flag);
	  }
	  try {
	      ctm.processNodes(nodes);
	  } catch (ParserException e) {IO.showMessage(e);} 
	  catch (ExitException e1) {}
	  // true is returned even when a ParserException was shown or an ExitException ended
	  // processing.
	  return true;
      }

      void readFromXMLDom(Element E) throws ReadException {
	  nodesAsString=new ParameterList(XML.getChildText(E,"Nodes"));
	  
	  Element C=XML.getChild(E,"Calculator");
	  
	  // Number of threads for parallel processing, limited to the available processors
	  if (XML.getAttribute(E,"Threads") != null) {
	    nrThreads=XML.getAttributeIntValue(E,"Threads");
	    Runtime rt = Runtime.getRuntime();
	    // Threads is capped at the processor count: Threads="16" on 8 processors gives 8.
	    if(nrThreads > rt.availableProcessors()) {
	    nrThreads=rt.availableProcessors();
	    }
	  } else {
	    nrThreads=1;
	  }

	  // TestThreads, read after Threads, replaces it without any cap.
	  if (XML.getAttribute(E,"TestThreads") != null) {
	    nrThreads=XML.getAttributeIntValue(E,"TestThreads");
	  }

	  if (XML.getAttribute(C,"Name")==null) {
	      calculatorName=XML.getText(C);
	      C.setAttribute("Name",calculatorName);
	  }
	  if (XML.getAttribute(C,"File")==null)
	      C.setAttribute("File",XML.getAttributeValue(C,"Name")+".inp");
	  if (XML.getAttribute(C,"Type")==null)
	      C.setAttribute("Type","Default");
	  if (XML.getAttribute(C,"Body")==null)
	      C.setAttribute("Body","");
	  
	  calculatorPool.addCalculator(C);
	  // When Name was already present, this is the only place calculatorName is set.
	  calculatorName=XML.getAttributeValue(C,"Name");
	  
	  }
      
      void writeToXML(Element E)
      {
	  Element T=super.writeTaskToXML(E);
	  // The thread count written is the capped or TestThreads value, not the original attribute.
	  T.setAttribute("Threads","" + nrThreads);
	  
	  Element e2=XML.createElement(E,"Calculator");
	  calculatorPool.writeCalculatorDefinitionToXML(e2,calculatorName);
	  T.appendChild(e2);
	  
	  T.appendChild(XML.createElement(E,"Nodes",nodesAsString.toString()));    
      }
      
      void close() {
	  if (ctm!=null) {
	      nodes=null;
	      ctm=null;
	  }
      }
      
      public ConcertTaskEditor edit()
      {
	  ConcertTaskEditor result= new ConcertTaskEditor(){
		  public void accept() {}
		  public void cancel() {}
	      };

	  result.setLayout(new BorderLayout());
	  JPanel p=new JPanel();
	  result.add(p,BorderLayout.NORTH);
	  p.add(new JLabel(name));
	  p.add(new JLabel(type));
	  p.add(new JLabel("Calculator: "));
	  final JTextField calculatorNameField=new JTextField(calculatorName);
	  calculatorNameField.setBorder(BorderFactory.createLoweredBevelBorder());
	  p.add(calculatorNameField);
	  calculatorNameField.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent event) {
		      calculatorName=calculatorNameField.getText();
		  }
	      });
	  p.add(new JLabel("Threads: "));
	  final JTextField threadsField=new JTextField(""+nrThreads);
	  threadsField.setBorder(BorderFactory.createLoweredBevelBorder());
	  p.add(threadsField);
	  threadsField.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent event) {
		      // Typed text is taken on Enter with no cap; text that is not a number throws
		      // NumberFormatException.
		      nrThreads=Integer.parseInt(threadsField.getText());
		  }
	      });
	  result.add(nodepool.selectNodes(nodesAsString),BorderLayout.CENTER);
	  
	  return result;
      }
      
  }
