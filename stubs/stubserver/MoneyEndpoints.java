/*
 * Server stand-in endpoints (see StubServer) for the app's money screens.
 */
package stubserver;

final class MoneyEndpoints {

	static void register(StubServer server) {
	}
}
