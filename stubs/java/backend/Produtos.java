/* Stand-in backend (see Servidor): the endpoints of product screen, invoices, stock statement, labels, prices, bonus and user data. */
package backend;

final class Produtos {

    private Produtos() {
    }

    static void registrar() {
    }
}
