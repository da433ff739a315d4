/*
 * Declares one back-press callback that returns a boolean to its caller.
 */
package elveza.com.mobrosalina.util;

public interface IOnBackPressed {
    boolean onBackPressed();
}
