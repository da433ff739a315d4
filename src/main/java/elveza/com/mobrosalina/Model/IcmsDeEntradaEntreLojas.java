/*
 * Declares an empty class; its instances hold no fields or data.
 */
package elveza.com.mobrosalina.Model;

public class IcmsDeEntradaEntreLojas {
}
