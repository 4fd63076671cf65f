/*
 * Maps names to Vars and keeps the order in which names first appeared. Adding a Var under an
 * existing name replaces the old one but keeps its original position; get returns null for an
 * unknown name.
 */
package orchestra2.kernel;

import java.util.LinkedHashMap;

import orchestra2.parser.Var;

/** The variables of a calculator by name, in the order they were defined. */
class VarGroup {
    LinkedHashMap vars = new LinkedHashMap();

    Var get(String name) {
        return (Var) vars.get(name);
    }

    void add(Var var) {
        vars.put(var.name, var);
    }
}
