/*
 * Builds a singly linked chain of NodeIOPair objects, each tying a variable named cell name plus
 * node-type name to a node slot. The chain is then walked to copy values from a node into the
 * variables or back. One constructor starts from the variables and warns about unmatched ones; the
 * other starts from the node-type names and looks each up in a VarGroup.
 */
package orchestra2.kernel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import orchestra2.parser.Var;

public final class NodeIOObject
  {
  NodeIOPair first=null;

  public NodeIOObject(String cellName,Iterator variables,NodeType nodeType)
  {
  this(cellName,variables,nodeType,false);
  }
  public NodeIOObject(String cellName,Iterator variables,NodeType nodeType,boolean verbose)
  // Make a list of vars to be read/written by this node

  {
  Var var=null; NodeIOPair nodeIo=null;
  while (variables.hasNext()) {
      var=(Var)variables.next();
      String name=var.name;
      boolean found=false;
      // The first matching node-type name gives the pair, so chain order follows the variables
      // iterator.
      for (String localName : (ArrayList<String>)nodeType.names) {
	  if (name.equals(cellName+localName)) {
	      found=true;
	      if (first==null) {
		  first=new NodeIOPair(var,nodeType.index(localName));
		  nodeIo=first;
	      }
	      else {
		  nodeIo.next=new NodeIOPair(var,nodeType.index(localName));
		  nodeIo=nodeIo.next;
	      }
	      break;
	  }
      }
      if (!found) {
	  if (verbose) {
	      IO.println("Warning: Variable "+name+" was defined in inputfile, but not used in nodes!");
	  }
      }
  }
  }
  
  NodeIOObject(String cellName,VarGroup vars,NodeType nodetype) {
      NodeIOPair a=null;
      int index=0;
      Vector v=new Vector();
      for (String localName : (ArrayList<String>)nodetype.names) {
	  String tmpname=cellName+localName;
	  Var var=vars.get(tmpname);
	  if (var!=null) {
	      // A repeated variable is reported yet still gets a second pair.
	      if (v.contains(var)) {
		  IO.println("Duplicate cell variable: "+var.name);
	      }
	      v.add(var);
	      if (first==null) {
		  first=new NodeIOPair(var,index);
		  a=first;
	      }
	      else {
		  a.next=new NodeIOPair(var,index);
		  a=a.next;
	      }
	  }
	  // index counts positions in nodetype.names, including names with no variable.
	  index++;
      }
  }
  


  void copyToLocal(Node node) {
  if (node == null) return;
  for (NodeIOPair p=first ; p!=null ; p=p.next )
    {
    p.copyFromNode(node);
    }
  }
  
  
  void copyToGlobal(Node node) {
  if (node == null) return;
  for (NodeIOPair p=first ; p!=null ; p=p.next )
    {
    p.copyToNode(node);
    }
  }
  
  }
