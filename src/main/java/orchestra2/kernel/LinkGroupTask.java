/*
 * Applies a transport calculator to a set of links between pairs of nodes. readFromXMLDom fills in
 * default attributes on the Calculator element, registers it and parses the Links text. The first
 * perform turns each entry into a NodeLink between nodes chosen by index and looks the calculator
 * up by name. Every perform then calls calculate on each link. close drops the links so they are
 * rebuilt on the next perform.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

class LinkGroupTask
  extends Task
  {

  static String type = "LinkGroup";
  ArrayList links;
  TransportCalculator calculator;
  TCalculatorPool tCalculatorPool;
  ParameterList linksAsString;
  String calculatorName;

  public String toString()
    {
    return "LinkGroup: " + name;
    }

  LinkGroupTask(String name, TCalculatorPool tCalculatorPool, NodePool nodepool) {
	  super(name,"LinkGroup",nodepool);
	  this.tCalculatorPool=tCalculatorPool;
	  this.nodepool=nodepool;
      }

      boolean perform(TaskRunner taskRunner) throws ReadException {
	  try {
	      if (links==null) {
		  IO.println("Initialising "+name);
		  links=new ArrayList();
		  for (int i=0;i<linksAsString.size();i++) {
		      OrchestraReader r=new OrchestraReader(new StringReader(linksAsString.get(i)));
		      // '-' is among the delimiters, so an entry "3-7" gives fromNode 3 and toNode 7, both
		      // used as positions in nodepool.nodes; text that is not a number throws
		      // NumberFormatException.
		      int fromNode=Integer.parseInt(r.readWord(new OrchestraReaderCharacterSet(new int[]{'-',' ','\t','\n','\r','('})));
		      int toNode=Integer.parseInt(r.readWord(new OrchestraReaderCharacterSet(new int[]{'-',' ','\t','\n','\r','('})));
		      
		      links.add(new NodeLink((Node)nodepool.nodes.get(fromNode),(Node)nodepool.nodes.get(toNode)));
		  }
	      }
	      if (calculator==null) {
		  calculator=(TransportCalculator)tCalculatorPool.getCalculator(calculatorName);
	      }
	      try {
		  for (Iterator i=links.iterator();i.hasNext();) {
		      ((NodeLink)i.next()).calculate(calculator);
		  }
		  return true;
	      } catch (ParserException e) {throw new ReadException(e.getMessage());}
	  } catch (IOException e1) {throw new ReadException(e1.getMessage());}
      }
      
      void close() {
	  links=null;
      }
      
      
      void readFromXMLDom(Element E) throws ReadException
      {
	  Element C=XML.getChild(E,"Calculator");
	  calculatorName=XML.getAttributeValue(C,"Name");
	  
	  // A Name attribute wins; without it the element text is used and written back as the
	  // attribute.
	  if (XML.getAttribute(C,"Name")==null) {
	      calculatorName=XML.getText(C);
	      C.setAttribute("Name",calculatorName);
	  }
				
	  if (XML.getAttribute(C,"File")==null)
	      C.setAttribute("File",calculatorName+".inp");
	  
	  if (XML.getAttribute(C,"Type")==null)
	      C.setAttribute("Type","Transport");
	  
	  if (XML.getAttribute(C,"Body")==null)
	      C.setAttribute("Body","");
	  
	  concert.allTCalculators.addCalculator(C);
	  
	  
	  // Spaces and tabs are dropped so "3 - 7" becomes "3-7" before the list is split; line breaks
	  // stay.
	  char[] temp = XML.getChildText(E,"Links").toCharArray();
	  StringBuffer w=new StringBuffer();
	  for (int i=0;i<temp.length;i++) {
	      if (temp[i]==' ' || temp[i]=='\t') {
	      }
	      else {
		  w.append(temp[i]);
	      }
	  }
	  linksAsString=new ParameterList(new OrchestraReader(new StringReader(w.toString())));
      }
      
      void writeToXML(Element E)
      {
	  Element T=super.writeTaskToXML(E);
	  Element e2=XML.createElement(E,"Calculator");
	  tCalculatorPool.writeCalculatorDefinitionToXML(e2,calculatorName);
	  T.appendChild(e2);
	  T.appendChild(XML.createElement(E,"Links",linksAsString.toString()));
      }
  }
