/* Stand-in backend (see Servidor): the endpoints of expense control. */
package backend;

final class Despesas {

    private Despesas() {
    }

    static void registrar() {
    }
}
