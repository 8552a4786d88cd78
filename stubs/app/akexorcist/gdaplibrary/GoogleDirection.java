/*
 * Stand-in for the GoogleDirection class of akexorcist's direction library (old package). The code
 * only declares a field of this type and never uses it: its routes are fetched and parsed by its
 * own classes, so no member is called here.
 */
package app.akexorcist.gdaplibrary;

public class GoogleDirection {
}
