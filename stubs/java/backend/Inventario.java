/* Stand-in backend (see Servidor): the endpoints of inventories, counts and the ERP API's inventories and lots. */
package backend;

final class Inventario {

    private Inventario() {
    }

    static void registrar() {
    }
}
