/* Stand-in backend (see Servidor): the endpoints of price audits. */
package backend;

final class Auditoria {

    private Auditoria() {
    }

    static void registrar() {
    }
}
