/*
 * The server stand-in's endpoints (see StubServer), one class per area of the app.
 */
package stubserver;

final class Endpoints {

	static void registerAll(StubServer server) {
		UserEndpoints.register(server);
		HomeEndpoints.register(server);
		TraderEndpoints.register(server);
		PersonalEndpoints.register(server);
		MessageEndpoints.register(server);
		TalkEndpoints.register(server);
		MoneyEndpoints.register(server);
		PrivateEndpoints.register(server);
		OnlineEndpoints.register(server);
		FinancingEndpoints.register(server);
	}
}
