/*
 * Parses one list of string tokens from an OrchestraReader in one of two forms. The parenthesised
 * form separates tokens by commas, blanks or line ends and closes with ')'. The bare form
 * separates tokens by blanks or tabs and ends at a line end or curly brace. The constructor picks
 * the character sets from the first non-blank character and reads token by token into strings,
 * which size, get and toString then only read.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

/** ParameterList aims to read a list of an arbitrary number of strings. They
 *  can be in two different formats:
 *      1- The new format: ("string1", string2, "stringnumber 3", ...)
 *                         The meaning of the parameters is determined by the
 *                         position in the list.
 *      2- The old format: strings separated by spaces or tabs, ended by a
 *                         line end or a curly brace.
 */ 
public class ParameterList {
    ArrayList strings = new ArrayList();
    // In new format the following characters will separate strings:
     final static OrchestraReaderCharacterSet format1Separators = new OrchestraReaderCharacterSet(new int[]{',',' ','\t','(','\n','\r'});
     final static OrchestraReaderCharacterSet format1Terminators = new OrchestraReaderCharacterSet(new int[]{')'});
     final static OrchestraReaderCharacterSet format1SepAndTerm = new OrchestraReaderCharacterSet(new int[]{',',' ','\t','(','\n','\r',')'});
     final static OrchestraReaderCharacterSet format2Separators = new OrchestraReaderCharacterSet(new int[]{' ','\t'});
     final static OrchestraReaderCharacterSet format2Terminators = new OrchestraReaderCharacterSet(new int[]{'\n','\r','}','{'});
     final static OrchestraReaderCharacterSet format2SepAndTerm = new OrchestraReaderCharacterSet(new int[]{' ','\t','\n','\r','}','{'});
     final static OrchestraReaderCharacterSet spaceOrTab = new OrchestraReaderCharacterSet(new int[]{'\t',' '});
     public ParameterList(String text) {
      this(new OrchestraReader(new StringReader(text)));
    }

    public ParameterList(OrchestraReader in) {
      try {
        in.readWhile(spaceOrTab);
        // The first character picks the format; in bare form it is pushed back so it starts the
        // first token.
        int nextChar = in.read();
        OrchestraReaderCharacterSet separators, terminators, separatorAndTerminators;
        if (nextChar == '(') {
          separators = format1Separators;
          terminators = format1Terminators;
          separatorAndTerminators = format1SepAndTerm;          
        } else {
          separators = format2Separators;
          terminators = format2Terminators;
          separatorAndTerminators = format2SepAndTerm;
          in.unread(nextChar);          
        }
        while (true) {
          in.readWhile(separators);
          StringBuffer token = new StringBuffer();
          nextChar = in.read();
          if (nextChar == '\"') {
            // The stripComment flag is saved and switched off while the text up to the next double
            // quote is read, then restored; the read after it consumes the closing quote.
            boolean stripComment = in.stripComment;
            in.stripComment = false;
            String s = in.readUntil('\"');
            token.append(s);
            in.stripComment = stripComment;
            in.read();
          } else if (nextChar == '/') {
            nextChar = in.read();
            // Two slashes end the list; both are pushed back so the caller still sees them.
            if (nextChar == '/') {
              // only comments follow, stop reading
              in.unread('/');
              in.unread('/');
              break;
            }
            in.unread(nextChar);
            token.append('/').append(in.readUntil(separatorAndTerminators));
          } else {
            in.unread(nextChar);
            token.append(in.readUntil(separatorAndTerminators));
          }
          // Empty tokens are not kept, so "()" ends with size 0: the loop reads an empty token,
          // then meets ')'.
          if (token.length()>0)
            strings.add(token.toString());
          nextChar = in.read();
                    
          // Example: for (a, "b c") the loop adds a, skips the comma and blank, adds b c, then
          // consumes ')'; in bare form the line end or brace that ends the list is pushed back for
          // the caller.
          if (terminators.contains(nextChar)) {
            if (nextChar != ')')
              in.unread(nextChar); // a closing parenthesis is consumed
            break;
          }
          in.unread(nextChar);
        }
      } catch (IOException e) {
        // On a read error a dialog shows the message and the list keeps the tokens read so far.
        JOptionPane.showMessageDialog(null, e.getMessage());
      }
    }

    @Override
    public String toString() {
      final StringWriter writer = new StringWriter();
      writer.write("(");
      for (Iterator it = strings.iterator(); it.hasNext() ; ) {
        writer.write(it.next().toString());
        if (it.hasNext()) writer.write(", ");
      }
      writer.write(")");
      return writer.toString();
    }

    public int size() {
        return strings.size();
    }

    public String get(int i) {
        return (String)strings.get(i);
    }
}
