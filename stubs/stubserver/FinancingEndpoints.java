/*
 * Server stand-in endpoints (see StubServer) for the app's financing screens.
 */
package stubserver;

final class FinancingEndpoints {

	static void register(StubServer server) {
	}
}
