package orchestra2.kernel;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class controls all Input & Output
 */

public class IO
{
    /**
     * The frame stays null until startLogging runs; print uses that to choose between the window
     * and standard output.
     */
    static JFrame frame;
    static String totaltext;
    static JPanel panel;
    static JTextArea tArea;
    static boolean verbose = true;

    static boolean modal = true;

    /**
     * Calling this again builds a new window and restarts the text from the header line.
     */
    public static void startLogging() {
	frame = new JFrame("Orchestra Message Logger");
	totaltext = "----------------------------------- ORCHESTRA Message Logger -------------------------------\n";
	
	panel = new JPanel();
	tArea = new JTextArea();
	tArea.setText(totaltext);
	tArea.invalidate();

	panel.add(tArea);

	frame.getContentPane().add(new JScrollPane(panel));
	frame.setSize(500,300);
	frame.setVisible(true);
	frame.invalidate();
	tArea.invalidate();
	panel.invalidate();
  }


    /**
     * When verbose is false the text is dropped entirely, not even written to standard output.
     */
    public static synchronized void print(String s) {
	if (! verbose) return; // Don't do anything whilst in non-verbose mode.

	if (frame != null) { // Frame has been started
	    totaltext += s;
	    // Keeps the window text bounded: past 5000 characters it is cut back to roughly the last
	    // 2500.
	    if (totaltext.length() > 5000) {
		totaltext = totaltext.substring(totaltext.length() - 2500);
	    }
	    tArea.setText(totaltext);
	    tArea.setCaretPosition(totaltext.length()-1);
	    tArea.invalidate();
	} else { // Log window not yet started
	    System.out.print(s);
	}
    }


  public static synchronized void println(String s) {
      print(s + "\n");
  }

  public static void showMessage(String s) {
      // With modal set, the dialog blocks until dismissed; otherwise the message only goes to the
      // log.
      if (modal) {
	  JOptionPane.showMessageDialog(null,s);
      } else {
	  println(s);
      }
  }

  public static void showMessage(Exception e)
    {
    // The exception message may be null; the stack trace still goes to standard error.
    IO.showMessage(e.getMessage());
    e.printStackTrace();
    }

/**
 * Parse a double from a String.
 * Regardless of possibly different separators.
 */

  public static double parseDouble(String s)
    {
    // Commas become points, so "1,5" reads as 1.5.
    double result;
    // todo: fix localized things, like separator ',' in many countries
    result = Double.parseDouble(s.replace(',','.'));
    return result;
    }

public static String format(double d, int total, int decimals )
  {
    return format(d,total,decimals,'.');
  }
  
/**
 * Formats the double variable d into the provided ammount of chars, with the rest provided
 * in decimals. The best percision is taken, shrinking the exponent till only the number of
 * chars is behind the seperator.
 * decimal seperator is not printed in local format.
 * So it is '8.0e-10' instead of 'localized '8,0e-10'
 */
  public static String format(double d, int total, int decimals, char seperator)
    {
    // The spaces in this buffer supply the padding; total is assumed not to exceed its length, and
    // output longer than total is cut without notice.
    StringBuffer output = new StringBuffer("                                                                                                     ");
    boolean negative=false;
    long result_exp=0; // Exponent to be determined
    long result_mant;
    // The mantissa carries decimals+1 digits; with decimals=3, decium is 1000.
    long decium=(long) Math.pow(10d,decimals);  
    long decium_times_ten=10L*decium;
    double NaN_replace= 1.23456789e8;
    
    // NaN and infinite input are printed as NaN_replace instead of reaching log10.
    if (Double.NaN==d) d=NaN_replace;
    else if (Double.isNaN(d)) d=NaN_replace;
    else if (Double.isInfinite(d)) d=NaN_replace;
    
    
    if (d<0.0) { negative=true; d=-d;} // Enforce positive input. Sign is put on char at the end
    
    if (d==0d)
      { // Exception
      // Zero has no exponent; inserting at index 1 leaves a leading space in the sign position.
      output.insert(1,"0"+seperator+"0");
      }
    else
      { 
      result_exp=(long)Math.floor(Math.log10(d));
      // 9.3332e-10 gives -10
      // Take nearest integer (the round function)
      
      result_mant=Math.round(decium*d/Math.pow(10,result_exp));
      // Rounding up may give one digit too many: shift it into the exponent
      if ( result_mant==decium_times_ten ) { result_mant/=10; result_exp+=1;}

      // Exponents 0 and 1 print without an 'e' part. With decimals=2, 5.25 gives mantissa 525 and
      // "5.25", 52.5 gives 525 and "52.5", and 1234.5 gives 123 and "1.23e3".
      if (result_exp==0) 
        {
        output.insert(  0 ,  Long.toString(result_mant)  );
        output.insert(  1 ,  String.valueOf(seperator)  );
        }
      else if (result_exp==1) 
        {
        output.insert(  0 ,  Long.toString(result_mant)  );
        output.insert(  2 ,  String.valueOf(seperator)  );
        }
      else 
        {
        output.insert(  0 ,  Long.toString(result_mant)+"e"+Long.toString(result_exp)  );
        output.insert(  1 ,  String.valueOf(seperator)  );
        }

      // Every nonzero result starts with '-' or a space, so positive and negative values line up.
      if (negative==true)
        {
        output.insert( 0 , '-' );
        }
      else
        {
        output.insert( 0 , ' ' );
        }
      
      }
    
    // Enforce it to right size.
    output.setLength(total); 
    return output.toString();
    }
  
  public static String format2(double d, int total, int decimals, char s) {
    StringBuffer result = null;

    long f = (long)Math.pow(10,decimals);
    StringBuffer t = null;
    try {
      // Rounds d*10^decimals to a whole number and puts the separator before the last decimals
      // digits: 3.14159 with decimals=2 gives 314 and "3.14".
      t = new StringBuffer(Long.toString(Math.round(f*d)));
      // Leading zeros give at least one digit before the separator: 0.05 gives "0.05".
      int sign = t.charAt(0)=='-' ? 1 : 0;
      while (t.length()-sign<=decimals) t.insert(sign,'0');
    
      t.insert(Math.max(0,t.length()-decimals),s);
      result=new StringBuffer();
      // Pads with total-t.length()-1 spaces, so total=8 and "3.14" give three spaces and seven
      // characters.
      for (int i=1;i<total-t.length();i++)
	result.append(' ');
      result.append(t);
    } catch (Exception e) { IO.showMessage(e.getMessage()+" "+d); }
    
    return result.toString();
  }
  
  public static String format(String s, int total) {
    

    StringBuilder result=new StringBuilder("                                                                                                     ");
    // The text follows one leading space and is then cut or padded to total characters.
    result.insert(1,s);
    result.setLength(total); 
    return result.toString();

  }
}
