package unnamed;

import java.util.Vector;

public class RouteTable {
	public final Vector<Route> routes = new Vector<>();

	public final void addRoute(Cidr cidr, boolean include) {
		routes.add(new Route(cidr, include));
	}

	public final Vector<Route> getRoutes(boolean include) {
		Vector<Route> result = new Vector<>();
		for (Route route : routes) {
			if (route.include == include) result.add(route);
		}
		return result;
	}

	/** Every address whose most specific covering route is included, as networks that do not overlap. */
	public final Vector<Route> getPositiveRoutes() {
		Vector<Route> result = new Vector<>();
		collect(new Route(0, 0, true), result);
		return result;
	}

	public final void collect(Route network, Vector<Route> result) {
		Route cover = null;
		for (Route route : routes) {
			if (route.contains(network)) {
				// Using >= lets a later route of equal length replace an earlier one, so among
				// duplicates the last one added decides.
				if (cover == null || route.prefixLength >= cover.prefixLength) cover = route;
			} else if (network.contains(route)) {
				int prefixLength = network.prefixLength + 1;
				collect(new Route(network.network, prefixLength, true), result);
				collect(new Route(network.network | 1L << 32 - prefixLength, prefixLength, true), result);
				return;
			}
		}
		// A network with no covering route is dropped, and so is one whose winning route is an
		// exclude.
		if (cover != null && cover.include) result.add(network);
	}

	public static class Route {
		public long network;
		public int prefixLength;
		public boolean include;

		public Route(Cidr cidr, boolean include) {
			long address = 0;
			for (String part : cidr.address.split("\\.")) address = address << 8 | Integer.parseInt(part);
			this.network = address & mask(cidr.prefixLength);
			this.prefixLength = cidr.prefixLength;
			this.include = include;
		}

		public Route(long network, int prefixLength, boolean include) {
			this.network = network;
			this.prefixLength = prefixLength;
			this.include = include;
		}

		public static long mask(int prefixLength) {
			// For prefix 0 the shift is 32, which clears all low 32 bits and gives mask 0; prefix
			// 24 gives 0xffffff00.
			return 0xffffffffL << 32 - prefixLength & 0xffffffffL;
		}

		public final String getAddress() {
			return (network >> 24) + "." + (network >> 16 & 255) + "." + (network >> 8 & 255) + "." + (network & 255);
		}

		public final boolean contains(Route other) {
			// True when other is as specific or more and lies inside this network, so a route
			// contains itself.
			return other.prefixLength >= prefixLength && (other.network & mask(prefixLength)) == network;
		}
	}
}
