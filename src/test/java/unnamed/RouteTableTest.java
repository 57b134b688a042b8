/*
 * Plain JUnit tests of RouteTable's splitting, its most-specific-wins rule and the containment
 * check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RouteTableTest {
	static RouteTable.Route route(String address, int prefixLength) {
		return new RouteTable.Route(new Cidr(address, prefixLength), true);
	}

	@Test
	public void allButOneAddressComesBackAs32NetworksThatMissIt() {
		RouteTable routes = new RouteTable();
		routes.addRoute(new Cidr("0.0.0.0", 0), true);
		routes.addRoute(new Cidr("203.0.113.7", 32), false);
		Vector<RouteTable.Route> positive = routes.getPositiveRoutes();
		assertEquals(32, positive.size());
		long covered = 0;
		for (RouteTable.Route network : positive) {
			assertFalse(network.contains(route("203.0.113.7", 32)));
			covered += 1L << 32 - network.prefixLength;
		}
		assertEquals((1L << 32) - 1, covered);
		assertEquals(1, routes.getRoutes(false).size());
		assertEquals("0.0.0.0", routes.getRoutes(true).get(0).getAddress());
	}

	@Test
	public void mostSpecificRouteWins() {
		RouteTable routes = new RouteTable();
		routes.addRoute(new Cidr("10.0.0.0", 8), false);
		routes.addRoute(new Cidr("10.1.2.3", 16), true);
		Vector<RouteTable.Route> positive = routes.getPositiveRoutes();
		assertEquals(1, positive.size());
		assertEquals("10.1.0.0", positive.get(0).getAddress());
		assertEquals(16, positive.get(0).prefixLength);
	}

	@Test
	public void multicastRangeContainsOnlyItsOwnNetworks() {
		RouteTable.Route multicast = route("224.0.0.0", 3);
		// The top three bits of 239 are 111, as in 224, while 223 starts 110, so only the first
		// address lies inside.
		assertTrue(multicast.contains(route("239.255.255.250", 32)));
		assertFalse(multicast.contains(route("223.255.255.255", 32)));
		assertFalse(multicast.contains(route("0.0.0.0", 1)));
	}
}
