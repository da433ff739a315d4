/* Stand-in backend (see Servidor): the endpoints of checklists. */
package backend;

final class Checklist {

    private Checklist() {
    }

    static void registrar() {
    }
}
