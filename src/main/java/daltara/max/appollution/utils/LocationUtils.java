/*
 * Converts positions between WGS84 latitude/longitude in degrees and two map grids, ICS on the
 * CLARK80M ellipsoid and ITM on GRS80. Each public conversion chains two steps: Grid2LatLon or
 * LatLon2Grid converts between grid coordinates and radian latitude/longitude on the grid's own
 * ellipsoid, and Molodensky shifts radian coordinates from one ellipsoid to another. Ellipsoid and
 * grid parameters live in the static DatumList and GridList, indexed by the e* and g* constants.
 * The constructor is the only code that fills them, so an instance must be created before any
 * static method runs. Grid results reuse Location, with latitude holding the northing and
 * longitude holding the easting.
 */
package daltara.max.appollution.utils;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    /**
     * Ellipsoid table indexed by the e* constants; each entry holds the semi-axes a and b,
     * flattening f, eccentricity squared esq, eccentricity e and the dX/dY/dZ shift that
     * Molodensky reads. It is null until the constructor runs.
     */
    public static List<DATUM> DatumList;
    public static List<GRID> GridList;

    /**
     * Indices into DatumList; they only work while they match the order of the add calls in the
     * constructor.
     */
    public static final int eWGS84 = 0;
    public static final int eGRS80 = 1;
    public static final int eCLARK80M = 2;

    /**
     * Indices into GridList, tied in the same way to the constructor's add order.
     */
    public static final int gICS = 0;
    public static final int gITM = 1;

    /**
     * Inner non-static class, so each instance needs an enclosing LocationUtils, which the
     * constructor supplies. Molodensky uses only the difference of dX, dY and dZ between two
     * entries, so WGS84's zero shift acts as the reference.
     */
    public class DATUM {
        public double a;
        public double b;
        public double f;
        public double esq;
        public double e;
        public double dX;
        public double dY;
        public double dZ;

        public DATUM(double a, double b, double f, double esq, double e, double dx, double dy, double dz) {
            this.a = a;
            this.b = b;
            this.f = f;
            this.esq = esq;
            this.e = e;
            this.dX = dx;
            this.dY = dy;
            this.dZ = dz;
        }
    }

    /**
     * Grid origin: lon0 and lat0 in radians, scale factor k0 on the central meridian, and false
     * easting and northing, in the same units as the grid coordinates.
     */
    public class GRID {
        public double lon0;// in rad;
        public double lat0;
        public double k0;
        public double false_n;
        public double false_e;

        /**
         * Takes false easting before false northing, the reverse of the field order, so argument
         * order matters when adding grids.
         */
        public GRID(double lon0, double lat0, double K0, double false_e, double false_n) {
            this.lon0 = lon0;
            this.lat0 = lat0;
            this.k0 = K0;
            this.false_n = false_n;
            this.false_e = false_e;
        }
    }

    /**
     * Rebuilds both static tables on every call, so each new instance replaces the lists that
     * earlier static calls used; the add order below fixes each index.
     */
    public LocationUtils() {
        DatumList = new ArrayList<DATUM>();
        GridList = new ArrayList<GRID>();

        DatumList.add(new DATUM(6378137.0, 6356752.3142, 0.00335281066474748,
                0.006694380004260807, 0.0818191909289062, 0, 0, 0)); // WGS84

        DatumList.add(new DATUM(6378137.0, 6356752.3141, 0.0033528106811823,
                0.00669438002290272, 0.0818191910428276, -48, 55, 52)); // GRS80

        DatumList.add(new DATUM(6378300.789, 6356566.4116309, 0.003407549767264,
                0.006803488139112318, 0.0824832597507659, -235, -85, 264)); // CLARK80M

        GridList.add(new GRID(0.6145667421719, 0.5538644768276276, 1.0, 170251.555, 2385259.0)); //ICS
        GridList.add(new GRID(0.6144347322546893, 0.5538696546377418, 1.0000067, 219529.584, 2885516.9488)); //ITM
    }

    /**
     * Plain pair of doubles whose units depend on the caller: degrees, radians, or grid northing
     * and easting.
     */
    public static class Location {
        private double latitude;
        private double longitude;

        public Location() {
        }

        public Location(double latitude, double longitude) {
            this.setLatitude(latitude);
            this.setLongitude(longitude);
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }


    }

    public static double pi() {
        return 3.141592653589793;

    }

    public static double sin2(double rad) {

        return Math.sin(rad) * Math.sin(rad);

    }

    public static double cos2(double rad) {

        return Math.cos(rad) * Math.cos(rad);

    }

    public static double tan2(double rad) {

        return Math.tan(rad) * Math.tan(rad);

    }

    public static double tan4(double rad) {
        return tan2(rad) * tan2(rad);

    }

    /**
     * Inverse-projects ITM northing m and easting n to GRS80 radians, shifts the result to WGS84,
     * and only then converts both fields to degrees.
     */
    public static Location itm2wgs84(int m, int n) {
        Location wgs84 = new Location();
        Location glatlon = new Location();
        glatlon = Grid2LatLon(m, n, gITM, eGRS80);
        wgs84 = Molodensky(glatlon, eGRS80, eWGS84);
        wgs84.setLatitude(wgs84.getLatitude() * 180 / pi());
        wgs84.setLongitude(wgs84.getLongitude() * 180 / pi());
        return wgs84;

    }

    /**
     * Degrees become radians first because Molodensky and LatLon2Grid both work in radians; the
     * result holds the rounded northing in latitude and the easting in longitude.
     */
    public static Location wgs842itm(double latitude, double longitude) {
        double lat = latitude * pi() / 180;
        double lon = (longitude * pi() / 180);
        Location itm = new Location();
        Location glatlon = new Location();
        Location mlatlon = new Location(lat, lon);

        glatlon = Molodensky(mlatlon, eWGS84, eGRS80);
        itm = LatLon2Grid(glatlon, eGRS80, gITM);
        return itm;
    }

    /**
     * Same chain as itm2wgs84, but on the ICS grid with the CLARK80M ellipsoid.
     */
    public static Location ics2wgs84(int m, int n) {
        Location wgs84 = Molodensky(Grid2LatLon(m, n, gICS, eCLARK80M), eCLARK80M, eWGS84);
        wgs84.setLatitude(wgs84.getLatitude() * 180 / pi());
        wgs84.setLongitude(wgs84.getLongitude() * 180 / pi());
        return wgs84;
    }

    public static Location wgs842ics(double latitude, double longitude) {
        double lat = latitude * pi() / 180;
        double lon = (longitude * pi() / 180);
        return LatLon2Grid(Molodensky(new Location(lat, lon), eWGS84, eCLARK80M), eCLARK80M, gICS);
    }

    /**
     * Inverse projection, with m as the northing and n as the easting. It derives the footpoint
     * latitude from the meridian distance, then applies series corrections in powers of dd, the
     * scaled distance from the central meridian. It returns radians on the ellipsoid chosen by
     * datum, which is WGS84 only when datum is eWGS84.
     */
    public static Location Grid2LatLon(int m, int n, int grid, int datum) {
        // shift the grid reference by the false origin
        double northing = m + GridList.get(grid).false_n;
        // Removing the false easting makes the easting zero on the central meridian, where dd and
        // every correction term become zero.
        double easting = n - GridList.get(grid).false_e;
        // Meridian distance with the grid scale factor divided out, as needed by the rectifying
        // latitude below.
        double mb = northing / GridList.get(grid).k0;
        double a = DatumList.get(datum).a;
        double b = DatumList.get(datum).b;
        double e = DatumList.get(datum).e;
        double e2 = DatumList.get(datum).esq;
        double ee = e * e;
        // rectifying latitude of the footpoint
        double mu = mb / ((1.0 - ee / 4.0 - Math.pow(e, 4.0) * 3.0 / 64.0 - Math.pow(e, 6.0) * 5.0 / 256.0) * a);
        double sqrt1e2 = Math.sqrt(1.0 - e2);
        // e1 is (1 - sqrt(1 - e²)) / (1 + sqrt(1 - e²)); e2 and ee both hold e squared, one read
        // from esq and one computed from e.
        double e1 = (1.0 - sqrt1e2) / (sqrt1e2 + 1.0);
        // footpoint latitude
        double latt = (e1 * 3.0 / 2.0 - 27.0 * e1 * e1 * e1 / 32.0) * Math.sin(mu * 2.0) + mu
                + (21.0 * e1 * e1 / 16.0 - 55.0 * e1 * e1 * e1 * e1 / 32.0) * Math.sin(mu * 4.0)
                + 151.0 * e1 * e1 * e1 / 96.0 * Math.sin(mu * 6.0)
                + 1097.0 * e1 * e1 * e1 * e1 / 512.0 * Math.sin(mu * 8.0);
        double slat = Math.sin(latt);
        double clat = Math.cos(latt);
        double tlat = slat / clat;
        // eb2 is the second eccentricity squared, e²a²/b², used by the correction terms.
        double eb = e * a / b;
        double eb2 = eb * eb;
        double c1 = eb2 * clat * clat;
        double t2 = tlat * tlat;
        double es = e * slat;
        double w = 1.0 - es * es;
        double rhe = (1.0 - ee) * a / Math.pow(w, 1.5); //# radius meridian mm
        double vn = a / Math.sqrt(w); //# radius meridian nn
        // dd is the easting divided by k0 times the prime vertical radius; the latitude series
        // uses its even powers and the longitude series uses its odd powers.
        double dd = easting / (GridList.get(grid).k0 * vn);
        double dd2 = dd * dd;
        double dd3 = dd2 * dd;
        double dd4 = dd3 * dd;
        double c1sq3 = 3.0 * c1 * c1;
        double dd5 = dd4 * dd;

        Location wgs84 = new Location();
        wgs84.setLatitude(latt - vn * tlat / rhe * (dd2 / 2.0
                - (t2 * 3.0 + 5.0 + 10.0 * c1 - 4.0 * c1 * c1 - 9.0 * eb2 * eb2) * dd4 / 24.0
                + (90.0 * t2 + 61.0 + 298.0 * c1 + 45.0 * t2 * t2 - c1sq3 - 252.0 * eb2 * eb2) * (dd5 * dd) / 720.0));
        // The longitude series is divided by the cosine of the footpoint latitude and offset by
        // lon0, so an easting equal to false_e returns exactly lon0.
        wgs84.setLongitude(GridList.get(grid).lon0 + (dd - (t2 * 2.0 + 1.0 + c1) * dd3 / 6.0
                + (5.0 - c1 * 2.0 + 28.0 * t2 - c1sq3 + 8.0 * eb2 * eb2 + 24.0 * t2 * t2) * dd5 / 120.0) / clat);

        return wgs84;

    }

    /**
     * Forward projection of radian latitude/longitude on the datum's ellipsoid. It computes the
     * meridian arc vi, then adds series terms in dlong, the longitude offset from lon0.
     */
    public static Location LatLon2Grid(Location wgs84, int datum, int grid) {
        double a = DatumList.get(datum).a, e = DatumList.get(datum).e, b = DatumList.get(datum).b;

        double slat = Math.sin(wgs84.getLatitude());
        double clat = Math.cos(wgs84.getLatitude());
        double clat2 = clat * clat;
        double tlat2 = slat * slat / (clat2);
        double e2 = e * e;
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double eb = (e * a) / b;
        double eb2 = eb * eb;
        double e4x3 = e4 * 3.0;
        double e6c = 45.0 * e6 / 1024.0;
        // meridian arc length
        double vi = ((1.0 - e2 / 4.0 - e4x3 / 64.0 - e6 * 5.0 / 256.0) * wgs84.getLatitude()
                - (e2 * 3.0 / 8.0 + e4x3 / 32.0 + e6c) * Math.sin(wgs84.getLatitude() * 2.0)
                + (e4 * 15.0 / 256.0 + e6c) * Math.sin(wgs84.getLatitude() * 4.0)
                - e6 * 35.0 / 3072.0 * Math.sin(wgs84.getLatitude() * 6.0)) * a;
        double es = e * slat;
        double vn = a / Math.sqrt(1.0 - es * es);

        // Both values are radians, so the input must already be converted from degrees.
        double dlong = wgs84.getLongitude() - GridList.get(grid).lon0;
        double k0 = GridList.get(grid).k0;
        double k0vn = k0 * vn;
        double sck = slat * k0vn * clat;
        // Northing is the scaled arc plus dlong² and dlong⁴ terms, minus false_n, which
        // Grid2LatLon adds back.
        double m = vi * k0 + sck / 2.0 * dlong * dlong
                + sck * clat2 / 24.0 * (5.0 - tlat2 + 9.0 * eb2 * clat2 + 4.0 * eb2 * eb2 * clat2 * clat2) * dlong * dlong * dlong * dlong
                - GridList.get(grid).false_n;
        double ck = k0vn * clat;
        // Easting is the dlong and dlong³ terms plus false_e, which Grid2LatLon subtracts again.
        double n = ck * dlong + clat2 * ck / 6.0 * (1.0 - tlat2 + eb2 * clat * clat) * dlong * dlong * dlong
                + GridList.get(grid).false_e;

        // grid coordinates are rounded to whole units
        Location itmgrid = new Location();
        // Adding 0.5 before the int cast rounds non-negative values half up: 1234.5 becomes 1235
        // and 1234.4 becomes 1234.
        itmgrid.setLatitude((int) (m + 0.5));
        itmgrid.setLongitude((int) (n + 0.5));
        return itmgrid;

    }

    /**
     * Shifts radian latitude/longitude from ellipsoid inSystem to ouSystem, using the differences
     * of the stored shifts, semi-major axes and flattenings; no height enters the formulas. It
     * returns a new Location and leaves the input unchanged.
     */
    public static Location Molodensky(Location mglatlon, int inSystem, int ouSystem) {
        // Example for GRS80 to WGS84: dx = -48 - 0 = -48, dy = 55, dz = 52. Passing the same index
        // twice makes every shift, _da and df zero, so the input coordinates come back unchanged.
        double dx = DatumList.get(inSystem).dX - DatumList.get(ouSystem).dX;
        double dy = DatumList.get(inSystem).dY - DatumList.get(ouSystem).dY;
        double dz = DatumList.get(inSystem).dZ - DatumList.get(ouSystem).dZ;
        double slat = Math.sin(mglatlon.getLatitude());
        double clat = Math.cos(mglatlon.getLatitude());
        double slon = Math.sin(mglatlon.getLongitude());
        double clon = Math.cos(mglatlon.getLongitude());

        double f0 = DatumList.get(inSystem).f; // f for p1
        double df = DatumList.get(ouSystem).f - f0;
        double a0 = DatumList.get(inSystem).a; // a for p1
        double _da = DatumList.get(ouSystem).a - a0;
        double esq0 = DatumList.get(inSystem).esq;  //p1 e2. needed for v
        double ovmf = 1.0 / (1.0 - f0);         //;# 1/(1-f) for p1
        double w = 1.0 - slat * slat * esq0;
        double ve = a0 / Math.sqrt(w);                 //; # nu of p1 (prime vertical rad)
        double vm = (1.0 - esq0) * a0 / Math.pow(w, 1.5); //;# rho for p1 (radius meridian)
        double mdx = -dx;
        // delta lat and delta lon of Molodenskys formulae
        double da1 = (mdx * slat * clon - dy * slat * slon + dz * clat
                + _da * ve * esq0 * slat * clat / a0 + df * (vm * ovmf + ve / ovmf) * slat * clat) / (vm + 0.0);
        double da2 = (mdx * slon + dy * clon) / ((ve + 0.0) * clat);

        Location molodensky = new Location();
        molodensky.setLatitude(mglatlon.getLatitude() + da1);
        molodensky.setLongitude(mglatlon.getLongitude() + da2);

        return molodensky;


    }
}
