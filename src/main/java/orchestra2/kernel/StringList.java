/*
 * Builds a list of strings from text or an OrchestraReader, accepting either a parenthesised list
 * or a blank-separated list that ends at a line end or curly brace. All parsing happens in the
 * constructor, one token per loop pass, and the other methods only read the resulting strings
 * list.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class StringList {
    ArrayList strings = new ArrayList();
    // In new format the following characters will separate strings:
     final static OrchestraReaderCharacterSet format1Separators = new OrchestraReaderCharacterSet(new int[]{',',' ','\t','(','\n','\r'});
     final static OrchestraReaderCharacterSet format1Terminators = new OrchestraReaderCharacterSet(new int[]{')'});
     /**
      * Each stop set joins its format's separators and terminators, so an unquoted token ends at
      * either kind of character.
      */
     final static OrchestraReaderCharacterSet format1SepAndTerm = new OrchestraReaderCharacterSet(new int[]{',',' ','\t','(','\n','\r',')'});
     final static OrchestraReaderCharacterSet format2Separators = new OrchestraReaderCharacterSet(new int[]{' ','\t'});
     final static OrchestraReaderCharacterSet format2Terminators = new OrchestraReaderCharacterSet(new int[]{'\n','\r','}','{'});
     final static OrchestraReaderCharacterSet format2SepAndTerm = new OrchestraReaderCharacterSet(new int[]{' ','\t','\n','\r','}','{'});
     final static OrchestraReaderCharacterSet spaceOrTab = new OrchestraReaderCharacterSet(new int[]{'\t',' '});
     public StringList(String text) {
      this(new OrchestraReader(new StringReader(text)));
    }

    public StringList(OrchestraReader in) {
      try {
        in.readWhile(spaceOrTab);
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
          // Separators before a token are skipped as a run, so (a,,b) yields only a and b with no
          // empty entry.
          in.readWhile(separators);
          StringBuffer token = new StringBuffer();
          nextChar = in.read();
          if (nextChar == '\"') {
            boolean stripComment = in.stripComment;
            in.stripComment = false;
            String s = in.readUntil('\"');
            token.append(s);
            in.stripComment = stripComment;
            in.read();
          } else if (nextChar == '/') {
            nextChar = in.read();
            if (nextChar == '/') {
              // only comments follow, stop reading
              in.unread('/');
              in.unread('/');
              break;
            }
            in.unread(nextChar);
            // A lone slash belongs to the token, so it is put in front of the text read after it;
            // /b gives one token /b.
            token.append('/').append(in.readUntil(separatorAndTerminators));
          } else {
            in.unread(nextChar);
            token.append(in.readUntil(separatorAndTerminators));
          }
          if (token.length()>0)
            strings.add(token.toString());
          // The character after a token decides whether the loop goes on: a terminator ends it,
          // anything else is pushed back for the next pass.
          nextChar = in.read();
                    
          if (terminators.contains(nextChar)) {
            // Only ')' is consumed; for x y followed by a line end the list holds x and y, and the
            // line end stays in the reader for the caller.
            if (nextChar != ')')
              in.unread(nextChar); // a closing parenthesis is consumed
            break;
          }
          in.unread(nextChar);
        }
      } catch (IOException e) {
        JOptionPane.showMessageDialog(null, e.getMessage());
      }
    }

    @Override
    public String toString() {
      final StringWriter writer = new StringWriter();
      writer.write("(");
      for (Iterator it = strings.iterator(); it.hasNext() ; ) {
        // Entries are joined by comma and space between parentheses, without restoring any quotes.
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
        // The index must lie from 0 to size minus 1; ArrayList throws IndexOutOfBoundsException
        // otherwise.
        return (String)strings.get(i);
    }
}
