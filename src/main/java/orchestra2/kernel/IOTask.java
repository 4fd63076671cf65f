/*
 * Base for tasks that move node values through a file or a socket. It holds the file name, the
 * node list as text, host, port, a skip count and a keep-open flag. readFromXMLDom fills these
 * from a task element, and writeToXML writes them back, leaving out Skip when it is zero and Host
 * or Port when they are null. The nodes list and the skipped counter are not touched here and are
 * left for subclasses.
 */
package orchestra2.kernel;

import java.awt.BorderLayout;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

abstract class IOTask
  extends Task
  {
      String filename;
      ArrayList allIOFileNames;
      FileID fileID;
      Socket socket;
      String host;
      String port;
      public ArrayList nodes;
      ParameterList nodesAsString;
      int nr_skip=0;
      int skipped=0;
      boolean keepOpen=true;
      
      IOTask(String name,String type,NodePool nodepool,ArrayList allIOFileNames)
      {
	  super(name,type,nodepool);
	  
	  this.fileID=new FileID(nodepool.concert.fileBasket,"");
	  this.allIOFileNames=allIOFileNames;
      }
      
      void readFromXMLDom(Element E) throws ReadException {
	  fileID.name=XML.getChildText(E,"File");
	  // A File value of "leeg", in any case, is replaced by "diag.inp".
	  if (fileID.name.equalsIgnoreCase("leeg")) {
 	  fileID.name="diag.inp";
	  }
	  filename=fileID.name;
	  // The name goes into the list shared with the caller; a name already there is added again.
	  allIOFileNames.add(filename);

	  nodesAsString=new ParameterList(XML.getChildText(E,"Nodes"));
	  
	  String skipText =XML.getChildText(E,"Skip");
	  if ( skipText!=null)
	      nr_skip=Integer.parseInt(skipText);
	  
	  host=XML.getChildText(E,"Host");
	  port=XML.getChildText(E,"Port");

	  // Without a KeepOpen child the default true stays; any text but "true", ignoring case, gives
	  // false.
	  String keepOpenS =XML.getChildText(E,"KeepOpen");
	  if (keepOpenS!=null)
	      keepOpen=keepOpenS.equalsIgnoreCase("true");

      }
      
      
      void writeToXML(Element E)
      {
	  Element T=super.writeTaskToXML(E);
	  T.appendChild(XML.createElement(E,"File",filename));
	  T.appendChild(XML.createElement(E,"Nodes",nodesAsString.toString()));
	  if (nr_skip!=0) 
	      T.appendChild(XML.createElement(E,"Skip",nr_skip+""));
	  if (host!=null) 
	      T.appendChild(XML.createElement(E,"Host",host+""));
	  if (port!=null) 
	      T.appendChild(XML.createElement(E,"Port",port+""));
	  T.appendChild(XML.createElement(E,"KeepOpen",keepOpen+""));
      }

      public ConcertTaskEditor edit()
      {
	  // accept and cancel do nothing, so text typed in the file name field is not copied back to
	  // filename.
	  ConcertTaskEditor result= new ConcertTaskEditor(){
		  public void accept() {}
		  public void cancel() {}
	      };
	  result.setLayout(new BorderLayout());
	  JPanel p=new JPanel();
	  result.add(p,BorderLayout.NORTH);
	  p.add(new JLabel(name));
	  p.add(new JLabel(type));
	  p.add(new JLabel("Configuration file: "));
	  JTextField filenameField=new JTextField(filename);
	  filenameField.setBorder(BorderFactory.createLoweredBevelBorder());
	  p.add(filenameField);
	  
	  result.add(nodepool.selectNodes(nodesAsString),BorderLayout.CENTER);
	  
	  return result;
      }
      
      
      public String toString()
      {
	  return type+" "+name;
      }
  }
