/*
 * Holds a dotted IPv4 address and a prefix length, in the form RouteTable.Route parses.
 */
package unnamed;

public class Cidr {
	public String address;
	public int prefixLength;

	public Cidr(String address, int prefixLength) {
		this.address = address;
		this.prefixLength = prefixLength;
	}
}
