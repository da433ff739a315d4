/* Stand-in backend (see Servidor): the endpoints of pricing and meat cost allocation. */
package backend;

final class Precificacao {

    private Precificacao() {
    }

    static void registrar() {
    }
}
