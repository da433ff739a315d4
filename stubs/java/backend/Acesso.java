/* Stand-in backend (see Servidor): the endpoints of log in, access log, dashboard, catalogue sync and product search. */
package backend;

final class Acesso {

    private Acesso() {
    }

    static void registrar() {
    }
}
