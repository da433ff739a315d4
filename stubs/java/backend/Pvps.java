/* Stand-in backend (see Servidor): the endpoints of PVPS (expiry control). */
package backend;

final class Pvps {

    private Pvps() {
    }

    static void registrar() {
    }
}
