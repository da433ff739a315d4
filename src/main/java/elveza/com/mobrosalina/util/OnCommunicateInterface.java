/*
 * Declares one callback that passes a list of Inventario_model objects to its implementer.
 */
package elveza.com.mobrosalina.util;

import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;

public interface OnCommunicateInterface {
    public void onSetText(List<Inventario_model> inventarios);
}
