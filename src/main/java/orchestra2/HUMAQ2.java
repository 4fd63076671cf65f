/*
 * Holds a selection flag and a default seven-entry parameter list.
 */
package orchestra2;

class HUMAQ2 {

    boolean selected = false;
    String parameters[] = {"PPHA", "1", "10", "1", "2000", "0.000", "2.5"};

}
