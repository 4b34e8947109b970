/* Part of the stand-in backend: the handlers of one part of the app. */
package server;

class PublishApi {
	static void register(Server s) {
	}
}
