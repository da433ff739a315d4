/* Stand-in backend (see Servidor): the endpoints of quotations, offers and bakery recipes. */
package backend;

final class Cotacao {

    private Cotacao() {
    }

    static void registrar() {
    }
}
