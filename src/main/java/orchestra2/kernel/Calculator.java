/*
 * Parses a calculator text into variables, level-ordered calculation steps and pairs of unknown
 * and equation variables. It then works node by node: calculate copies the node's values into the
 * variables, solve runs the steps and moves the unknowns by Newton-Raphson until the equation
 * variables are near zero, and the results are copied back to the node. All of this is mutable
 * instance state with no locking, so each worker thread gets its own instance from kloon.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;
import orchestra2.parser.Var;

/**
 * Calculates a node from an input of statements, one a line:
 * "@Var: name value", "@Calc: (level, "target = expression")" and "@Unknown: (name, equation)".
 * The unknowns are adjusted by Newton-Raphson until their equations are zero.
 */
class Calculator {
    /**
     * The text is kept so that kloon can parse it again into a fresh, independent calculator.
     */
    String text;
    VarGroup vars = new VarGroup();
    /** each entry {level, target, expression}, sorted by level */
    ArrayList calcs = new ArrayList();
    ArrayList unknowns = new ArrayList();
    ArrayList equations = new ArrayList();
    /**
     * The node copier is cached for linkedType and rebuilt by calculate when a node of another
     * type arrives.
     */
    NodeIOObject nodeIO;
    NodeType linkedType;

    /**
     * A missing file also arrives here as an IOException, because FileNotFoundException is one, so
     * it too is reported with the file's name.
     */
    Calculator(FileID file) throws ReadException {
        try {
            StringWriter writer = new StringWriter();
            Reader reader = file.getReader();
            reader.transferTo(writer);
            read(writer.toString());
        } catch (IOException e) {
            throw new ReadException("Calculator file " + file.name + ": " + e.getMessage());
        }
    }

    Calculator(String text) throws ReadException {
        try {
            read(text);
        } catch (IOException e) {
            throw new ReadException(e.getMessage());
        }
    }

    /**
     * Statement words that match none of the three keywords are skipped, and stripComment drops
     * "//" comments before words are read. The loop stops once the reader has met the end of its
     * input.
     */
    void read(String text) throws ReadException, IOException {
        this.text = text;
        OrchestraReader in = new OrchestraReader(new StringReader(text));
        in.stripComment = true;
        while (!in.ready) {
            String word = in.readword();
            if (word.equalsIgnoreCase("@Var:")) vars.add(new Var(in));
            else if (word.equalsIgnoreCase("@Calc:")) {
                ParameterList p = new ParameterList(in);
                // The statement needs exactly two parameters, the second holding '='. For (2, "x =
                // a*b") this gives level 2, target "x" and expression " a*b"; the leading space
                // does no harm because Expression skips whitespace.
                int is = p.size() == 2 ? p.get(1).indexOf('=') : -1;
                if (is < 0) throw new ReadException("Wrong calculation: " + p);
                String target = p.get(1).substring(0, is).trim();
                // Creating the target here, with value 0 if it was not declared by @Var, lets
                // evaluate find it later without a null check.
                getVar(target);
                // A level that is not an integer throws NumberFormatException from
                // Integer.valueOf; it is not turned into a ReadException.
                calcs.add(new Object[]{Integer.valueOf(p.get(0).trim()), target, p.get(1).substring(is + 1)});
            } else if (word.equalsIgnoreCase("@Unknown:")) {
                ParameterList p = new ParameterList(in);
                unknowns.add(getVar(p.get(0)));
                Var equation = getVar(p.get(1));
                equation.eq = true;
                equations.add(equation);
            }
        }
        // Collections.sort is stable, so steps on the same level keep their file order.
        Collections.sort(calcs, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Integer) ((Object[]) a)[0]).compareTo((Integer) ((Object[]) b)[0]);
            }
        });
    }

    /**
     * Looks up a variable and creates it with value 0 when the name is missing, so every later
     * lookup of that name returns the same Var.
     */
    Var getVar(String name) {
        if (vars.get(name) == null) vars.add(new Var(name, 0));
        return vars.get(name);
    }

    /**
     * The copy has nodeIO and linkedType null, so its first calculate builds its own node copier.
     */
    Calculator kloon() throws ReadException {
        return new Calculator(text);
    }

    /**
     * linkedType starts null, so the first call always builds nodeIO. When solve throws,
     * copyToGlobal is skipped and the node keeps its old values.
     */
    public boolean calculate(Node node, StopFlag flag) throws ReadException, ParserException, ExitException {
        if (linkedType != node.nodeType) {
            nodeIO = new NodeIOObject("", vars, node.nodeType);
            linkedType = node.nodeType;
        }
        nodeIO.copyToLocal(node);
        boolean converged = solve(flag);
        nodeIO.copyToGlobal(node);
        return converged;
    }

    /**
     * Node indices are taken from the source node's type and used for both nodes. Unknowns whose
     * names are not in that type return index -1 and are skipped.
     */
    void copyUnknowns(Node from, Node to) {
        for (int i = 0; i < unknowns.size(); i++) {
            int index = from.nodeType.index(((Var) unknowns.get(i)).name);
            if (index >= 0) to.setValue(index, from.getvalue(index));
        }
    }

    /**
     * Each step's expression is parsed again on every call. Because the steps run in level order,
     * a step sees the results of every lower level.
     */
    void evaluate() throws ParserException {
        for (int i = 0; i < calcs.size(); i++) {
            Object[] calc = (Object[]) calcs.get(i);
            vars.get((String) calc[1]).setValue(new Expression((String) calc[2], vars).value());
        }
    }

    double[] residuals() {
        double[] r = new double[equations.size()];
        for (int i = 0; i < r.length; i++) r[i] = ((Var) equations.get(i)).getValue();
        return r;
    }

    /** Newton-Raphson with a numerical Jacobian; returns whether the unknowns converged. */
    boolean solve(StopFlag flag) throws ParserException, ExitException {
        // This first evaluation makes the equation values match the current unknowns, even when
        // there are no unknowns and the loop below never runs.
        evaluate();
        int n = unknowns.size();
        for (int iteration = 0; n > 0 && iteration < 50; iteration++) {
            // The stop flag is checked once per Newton iteration, so a stop request takes effect
            // within one iteration.
            if (flag.pleaseStop) throw new ExitException("The calculation was stopped");
            double[] f = residuals();
            double[][] a = new double[n][n + 1];
            for (int j = 0; j < n; j++) {
                Var u = (Var) unknowns.get(j);
                double old = u.getValue();
                // The step is relative to the value, with a floor: old 0 gives h 1e-7, and old 500
                // gives h 5e-5. Column j of the Jacobian is the forward difference (fh - f) / h.
                double h = 1e-7 * Math.max(1, Math.abs(old));
                u.setValue(old + h);
                evaluate();
                double[] fh = residuals();
                for (int i = 0; i < n; i++) a[i][j] = (fh[i] - f[i]) / h;
                // The unknown is restored before the next column, so each column reflects a change
                // in one unknown only.
                u.setValue(old);
            }
            // The right-hand side is -f, so gauss returns the Newton step that solves J * step =
            // -f.
            for (int i = 0; i < n; i++) a[i][n] = -f[i];
            double[] step = gauss(a);
            boolean converged = true;
            for (int j = 0; j < n; j++) {
                Var u = (Var) unknowns.get(j);
                u.setValue(u.getValue() + step[j]);
                // Every step must be within 1e-10 of the unknown's size, for example 2e-7 for a
                // value of 2000. The negated test makes a NaN step count as not converged.
                if (!(Math.abs(step[j]) <= 1e-10 * Math.max(1, Math.abs(u.getValue())))) converged = false;
            }
            // Evaluating again makes the variables that calculate copies back agree with the
            // updated unknowns.
            evaluate();
            if (converged) return true;
        }
        // After 50 iterations without convergence this returns false, with the unknowns left at
        // their last values. With no unknowns it returns true.
        return n == 0;
    }

    /** Solves the augmented system a by elimination with partial pivoting. */
    static double[] gauss(double[][] a) {
        // a holds n rows of n+1 columns, the last being the right-hand side, and is changed in
        // place: rows are swapped and reduced.
        int n = a.length;
        for (int c = 0; c < n; c++) {
            int pivot = c;
            // Choosing the largest magnitude in column c as the pivot keeps the elimination
            // factors at most 1 in size.
            for (int r = c + 1; r < n; r++) if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) pivot = r;
            double[] t = a[c]; a[c] = a[pivot]; a[pivot] = t;
            for (int r = c + 1; r < n; r++) {
                // A singular system is not detected: a zero pivot produces infinite or NaN
                // entries, which solve then treats as not converged.
                double factor = a[r][c] / a[c][c];
                // k starts at c because the columns left of c are already zero in these rows.
                for (int k = c; k <= n; k++) a[r][k] -= factor * a[c][k];
            }
        }
        double[] x = new double[n];
        // Back substitution, from the last row up, uses the x values already found below each row.
        for (int r = n - 1; r >= 0; r--) {
            double s = a[r][n];
            for (int k = r + 1; k < n; k++) s -= a[r][k] * x[k];
            x[r] = s / a[r][r];
        }
        return x;
    }

    /** Evaluates an expression of numbers, variables, + - * / ^, unary minus, parentheses, log, ln and exp. */
    static class Expression {
        String s;
        int pos = 0;
        VarGroup vars;

        Expression(String s, VarGroup vars) {
            this.s = s;
            this.vars = vars;
        }

        /**
         * The whole string must be used up, so "1 2" fails with "unexpected 2".
         */
        double value() throws ParserException {
            double v = sum();
            if (peek() != -1) throw error("unexpected " + (char) peek());
            return v;
        }

        ParserException error(String what) {
            return new ParserException("Error in expression \"" + s + "\": " + what);
        }

        /**
         * Peeking also moves pos past whitespace; it returns -1 at the end of the string.
         */
        int peek() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
            return pos < s.length() ? s.charAt(pos) : -1;
        }

        boolean take(char c) {
            if (peek() != c) return false;
            pos++;
            return true;
        }

        /**
         * The loop makes + and - left-associative: 8-3-2 gives 3.
         */
        double sum() throws ParserException {
            double v = product();
            while (true) {
                if (take('+')) v += product();
                else if (take('-')) v -= product();
                else return v;
            }
        }

        /**
         * The loop makes * and / left-associative: 8/4/2 gives 1.
         */
        double product() throws ParserException {
            double v = unary();
            while (true) {
                if (take('*')) v *= unary();
                else if (take('/')) v /= unary();
                else return v;
            }
        }

        /**
         * The exponent is itself a unary, so ^ is right-associative and takes a sign: 2^3^2 gives
         * 512 and 2^-1 gives 0.5. A leading minus applies after the power: -2^2 gives -4.
         */
        double unary() throws ParserException {
            if (take('-')) return -unary();
            double v = primary();
            return take('^') ? Math.pow(v, unary()) : v;
        }

        double primary() throws ParserException {
            if (take('(')) {
                double v = sum();
                if (!take(')')) throw error("missing )");
                return v;
            }
            // take('(') above has already skipped whitespace, so start is the token's first
            // character.
            int start = pos;
            int c = peek();
            // The scan accepts any mix of digits and dots, plus an optional exponent such as 1e5.
            // A malformed token like 1.2.3 is caught by parseDouble and reported as a bad number.
            if (Character.isDigit(c) || c == '.') {
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
                if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                    pos++;
                    if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
                }
                try {
                    return Double.parseDouble(s.substring(start, pos));
                } catch (NumberFormatException e) {
                    throw error("bad number " + s.substring(start, pos));
                }
            }
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_' || s.charAt(pos) == '.')) pos++;
            String name = s.substring(start, pos);
            if (name.length() == 0) throw error(c == -1 ? "unexpected end" : "unexpected " + (char) c);
            // log, ln and exp are functions only when a '(' follows; otherwise they are looked up
            // as variables. The argument is read by primary, so log(100) gives 2 and ln is the
            // natural logarithm.
            if (peek() == '(' && (name.equals("log") || name.equals("ln") || name.equals("exp"))) {
                double v = primary();
                return name.equals("log") ? Math.log10(v) : name.equals("ln") ? Math.log(v) : Math.exp(v);
            }
            Var var = vars.get(name);
            if (var == null) throw error("unknown variable " + name);
            return var.getValue();
        }
    }
}
