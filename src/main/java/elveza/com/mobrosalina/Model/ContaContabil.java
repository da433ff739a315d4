/*
 * Declares an empty model class with no fields, constructors or methods of its own.
 */
package elveza.com.mobrosalina.Model;

public class ContaContabil {
}
