package orchestra2.kernel;

import orchestra2.exception.ReadException;
import orchestra2.parser.Var;

/**
* Special case of var, with a scaling factor between the internal
* and the external value.
*/

public class NodeIOVar
  extends Var
  {
  /**
   * The external value is the internal value times factor: with factor 1000, setExtValue(2500)
   * stores 2.5 and getExtValue returns 2500.
   */
  double factor=1.0;
  public NodeIOVar(OrchestraReader reader)
    throws ReadException
    {
    super(reader);
    }
  public NodeIOVar(String name,double value)
  {
  super(name,value);
  }
  public NodeIOVar(String name)
  {
  super(name);
  }
  public void setFactor(double factor)
  {
  this.factor=factor;
  }
  public void setExtValue(double extval)
  {
  super.setValue(extval/factor);
  }
  
/**
* Get external value of this variable
*
* @return double the value of the variable multiplied by the factor
*/

public double getExtValue()
  {
  return super.getValue()*factor;
  }
}
