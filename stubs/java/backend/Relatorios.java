/* Stand-in backend (see Servidor): the endpoints of reports and the results map. */
package backend;

final class Relatorios {

    private Relatorios() {
    }

    static void registrar() {
    }
}
