/* Stand-in backend (see Servidor): the endpoints of competitor price surveys. */
package backend;

final class Concorrente {

    private Concorrente() {
    }

    static void registrar() {
    }
}
