/* Stand-in backend (see Servidor): the endpoints of stock-out checks and weekly counts. */
package backend;

final class Ruptura {

    private Ruptura() {
    }

    static void registrar() {
    }
}
