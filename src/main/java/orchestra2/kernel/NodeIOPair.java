/*
 * Ties one parser variable to a node slot, marking it non-constant and used on creation;
 * copyToNode skips variables flagged as equations, so their values never go back to the node.
 */
package orchestra2.kernel;

import orchestra2.parser.Var;

class NodeIOPair
  {
      int nodeVarIndex;
      Var localVar;
      NodeIOPair next;
      boolean equation = false;
      
      public NodeIOPair(Var localVar,int nodeVarIndex)
      {
	  this.localVar=localVar;
	  this.nodeVarIndex=nodeVarIndex;
	  localVar.setConstant(false);
	  localVar.used=true;
	  equation=localVar.eq;
      }
      
      void copyFromNode(Node node) { 
	  localVar.setValue(node.getvalue(nodeVarIndex));
      }
      
      
      void copyToNode(Node node) {
      if (equation) { return; }
      node.setValue(nodeVarIndex,localVar.getValue()); 
      }
  }
