/*
 * Prints the fixed version string 0.0.10 to standard output when run.
 */
package air.wyt.modloader;

public class GetVersionCode {
    public static void main(String [] args) {
        System.out.println("0.0.10");
    }
}
