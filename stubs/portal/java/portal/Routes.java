/*
 * Part of the stand-in portal server: registers every endpoint's handler. Each area's endpoints live in a class of
 * their own (Browse, Account, UserCenter), all reading and changing the one in-memory Portal state.
 */
package portal;

final class Routes {
    private Routes() {
    }

    static void register(PortalServer server) throws Exception {
        Portal portal = Portal.load();
        Browse.register(server, portal);
        Account.register(server, portal);
        UserCenter.register(server, portal);
    }
}
