/*
 * Turns a KML stream into the model tree by recursive descent over an XmlPullParser. read finds
 * the kml root and hands each child to readFeature, which builds a Document, Folder, Placemark or
 * GroundOverlay and calls readStyle, readGeometry or readLatLonBox for its children; those call
 * readBoundary, readCoordinates, readLineStyle, readPolyStyle and readColor. The element readers
 * loop with nextChild at their own element's depth and must consume each child they are given, by
 * a reader, readText or skip, so the parser is on that child's end tag before the loop goes on.
 * The Serializer has no fields; the static KmlReaderMax.isColorInverted flag, read by readColor,
 * is the only outside state.
 */
package daltara.lib.kmlreadermax;

import daltara.lib.kmlreadermax.model.Boundary;
import daltara.lib.kmlreadermax.model.Coordinate;
import daltara.lib.kmlreadermax.model.Coordinates;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Geometry;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.LineStyle;
import daltara.lib.kmlreadermax.model.LinearRing;
import daltara.lib.kmlreadermax.model.MultiGeometry;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.Point;
import daltara.lib.kmlreadermax.model.PolyStyle;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;
import daltara.lib.kmlreadermax.utils.ColorUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads a KML stream into the model classes with an XmlPullParser.
 * Element names are matched without their namespace or prefix, so KML 2.0-2.2 files and files
 * using a "kml:" prefix read the same way. Elements the model has no place for (StyleMap,
 * NetworkLink, ExtendedData, gx extensions...) are skipped with everything inside them.
 */
public class Serializer {

    public Serializer() {
    }

    /**
     * Parses the whole stream; the stream is not closed. Malformed XML, a root other than kml,
     * or a number that cannot be read throws XmlPullParserException.
     */
    public Kml read(InputStream inputStream) throws XmlPullParserException, IOException {
        // A new parser is made for each call. The factory's default parser is not namespace-aware,
        // so element names keep any prefix and go through localName.
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // A null encoding lets the parser find the encoding itself.
        parser.setInput(inputStream, null);

        // Steps over the prolog (declaration, comments, doctype) to the first start tag; input
        // with no element at all reaches END_DOCUMENT and throws.
        int event = parser.getEventType();
        while (event != XmlPullParser.START_TAG) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No kml element found", parser, null);
            }
            event = parser.next();
        }
        // The root is compared by local name, so <kml:kml> passes too.
        if (!"kml".equals(localName(parser))) {
            throw new XmlPullParserException("Root element is <" + parser.getName() + ">, not <kml>", parser, null);
        }

        Kml kml = new Kml();
        // The depth of the kml element; nextChild returns false on its end tag.
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            Feature feature = null;
            // Only the first recognised feature is kept: once it is set, readFeature is not called
            // again and every later child is skipped whole. A child that is not a feature makes
            // readFeature return null without moving, so skip still consumes it, and a feature
            // after it is still read.
            if (kml.getFeature() == null) {
                feature = readFeature(parser);
            }
            if (feature != null) {
                kml.setFeature(feature);
            } else {
                skip(parser);
            }
        }
        return kml;
    }

    /**
     * Reads the feature the parser stands on, or returns null without moving if the element is
     * not a feature kind of the model.
     */
    private Feature readFeature(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = localName(parser);
        Feature feature;
        // Stays null for Placemark and GroundOverlay, so the isFeature branch below never matches
        // for them and features nested inside those are skipped.
        List<Feature> children = null;
        if ("Document".equals(tag)) {
            Document document = new Document();
            children = document.getFeatureList();
            feature = document;
        } else if ("Folder".equals(tag)) {
            Folder folder = new Folder();
            children = folder.getFeatureList();
            feature = folder;
        } else if ("Placemark".equals(tag)) {
            feature = new Placemark();
        } else if ("GroundOverlay".equals(tag)) {
            feature = new GroundOverlay();
        } else {
            // Returning before touching the parser leaves it on the start tag, so the caller can
            // still skip the element.
            return null;
        }

        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            String child = localName(parser);
            // The branches are tried in order: name and Style apply to every kind, the rest only
            // to the kinds they test for. A second name replaces the first; each Style is
            // appended.
            if ("name".equals(child)) {
                feature.setName(readText(parser));
            } else if ("Style".equals(child)) {
                feature.getStyleSelector().add(readStyle(parser));
            } else if (children != null && isFeature(child)) {
                // isFeature tests exactly the tags readFeature accepts, so this recursive call
                // never returns null and the list gets no null entries.
                children.add(readFeature(parser));
            } else if (feature instanceof Placemark && "styleUrl".equals(child)) {
                ((Placemark) feature).setStyleUrl(readText(parser));
            } else if (feature instanceof Placemark && isGeometry(child)) {
                ((Placemark) feature).getGeometryList().add(readGeometry(parser));
            } else if (feature instanceof GroundOverlay && "LatLonBox".equals(child)) {
                ((GroundOverlay) feature).setLatLonBox(readLatLonBox(parser));
            } else {
                // Everything else, such as description, ExtendedData or a Folder's own styleUrl,
                // is skipped.
                skip(parser);
            }
        }
        return feature;
    }

    private static boolean isFeature(String tag) {
        return "Document".equals(tag) || "Folder".equals(tag) || "Placemark".equals(tag) || "GroundOverlay".equals(tag);
    }

    /**
     * Must match the kinds readGeometry builds: any tag that is not Point, LineString, Polygon or
     * MultiGeometry is turned into a LinearRing by its last branch.
     */
    private static boolean isGeometry(String tag) {
        return "Point".equals(tag) || "LineString".equals(tag) || "LinearRing".equals(tag)
                || "Polygon".equals(tag) || "MultiGeometry".equals(tag);
    }

    /**
     * Reads the geometry the parser stands on; its name must pass isGeometry.
     */
    private Geometry readGeometry(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = localName(parser);
        // Each loop below stops on the end tag at this depth, so every branch returns with the
        // parser on the geometry's own end tag.
        int depth = parser.getDepth();

        if ("Polygon".equals(tag)) {
            Polygon polygon = new Polygon();
            while (nextChild(parser, depth)) {
                String child = localName(parser);
                // A repeated outerBoundaryIs replaces the earlier one, while only the first
                // innerBoundaryIs is kept: once it is set, the null test sends later holes to
                // skip.
                if ("outerBoundaryIs".equals(child)) {
                    polygon.setOuterBoundaryIs(readBoundary(parser));
                } else if ("innerBoundaryIs".equals(child) && polygon.getInnerBoundaryIs() == null) {
                    polygon.setInnerBoundaryIs(readBoundary(parser));
                } else {
                    skip(parser);
                }
            }
            return polygon;
        }

        if ("MultiGeometry".equals(tag)) {
            MultiGeometry multiGeometry = new MultiGeometry();
            while (nextChild(parser, depth)) {
                // Members that are not geometries are skipped; a nested MultiGeometry recurses, so
                // the list can hold a tree.
                if (isGeometry(localName(parser))) {
                    multiGeometry.getGeometryList().add(readGeometry(parser));
                } else {
                    skip(parser);
                }
            }
            return multiGeometry;
        }

        // Point, LineString and LinearRing share this loop: without a coordinates child the
        // geometry gets this empty list, and with several the last one wins.
        Coordinates coordinates = new Coordinates();
        while (nextChild(parser, depth)) {
            if ("coordinates".equals(localName(parser))) {
                coordinates = readCoordinates(parser);
            } else {
                skip(parser);
            }
        }
        if ("Point".equals(tag)) {
            Point point = new Point();
            point.setCoordinates(coordinates);
            return point;
        } else if ("LineString".equals(tag)) {
            LineString lineString = new LineString();
            lineString.setCoordinates(coordinates);
            return lineString;
        } else {
            // Reached for LinearRing, the only other tag isGeometry lets through; the cast in
            // readBoundary relies on this.
            LinearRing linearRing = new LinearRing();
            linearRing.setCoordinates(coordinates);
            return linearRing;
        }
    }

    private Boundary readBoundary(XmlPullParser parser) throws XmlPullParserException, IOException {
        Boundary boundary = new Boundary();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if ("LinearRing".equals(localName(parser))) {
                // The cast holds because readGeometry builds a LinearRing for this tag. A boundary
                // without a LinearRing keeps the empty ring its field starts with; a second
                // LinearRing replaces the first.
                boundary.setLinearRing((LinearRing) readGeometry(parser));
            } else {
                skip(parser);
            }
        }
        return boundary;
    }

    /**
     * Splits "lon,lat[,alt] lon,lat[,alt] ..." on whitespace; blanks around commas are allowed.
     */
    private Coordinates readCoordinates(XmlPullParser parser) throws XmlPullParserException, IOException {
        Coordinates coordinates = new Coordinates();
        // Removing blanks around commas first keeps "1 , 2" one tuple for the whitespace split;
        // e.g. "-122.08 , 37.42,0  -122.09,37.43" gives the tuples "-122.08,37.42,0" and
        // "-122.09,37.43".
        String text = readText(parser).replaceAll("\\s*,\\s*", ",");
        for (String tuple : text.split("\\s+")) {
            // An empty coordinates element splits into one empty string, which is passed over, so
            // the result is an empty list.
            if (tuple.isEmpty()) {
                continue;
            }
            // String.split drops trailing empty pieces, so "1,2," has two parts and no altitude; a
            // fourth part is never used.
            String[] parts = tuple.split(",");
            // A lone number such as "5" has no latitude and stops the whole read.
            if (parts.length < 2) {
                throw new XmlPullParserException("Bad coordinate \"" + tuple + "\"", parser, null);
            }
            try {
                // Altitude is null when absent or empty, as in "1,2,,3", whose third piece is
                // empty.
                Double altitude = parts.length > 2 && !parts[2].isEmpty() ? Double.valueOf(parts[2]) : null;
                coordinates.getList().add(new Coordinate(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), altitude));
            } catch (NumberFormatException e) {
                throw new XmlPullParserException("Bad coordinate \"" + tuple + "\"", parser, e);
            }
        }
        return coordinates;
    }

    private Style readStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        Style style = new Style();
        // The id must be read here, while the parser is still on the Style start tag; once
        // nextChild moves on, the attributes belong to another element.
        style.setId(readId(parser));
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            String child = localName(parser);
            // Only LineStyle and PolyStyle are kept; IconStyle, LabelStyle and the like are
            // skipped, and a repeated one replaces the earlier.
            if ("LineStyle".equals(child)) {
                style.setLineStyle(readLineStyle(parser));
            } else if ("PolyStyle".equals(child)) {
                style.setPolyStyle(readPolyStyle(parser));
            } else {
                skip(parser);
            }
        }
        return style;
    }

    private LineStyle readLineStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        LineStyle lineStyle = new LineStyle();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            String child = localName(parser);
            if ("color".equals(child)) {
                lineStyle.setColor(readColor(parser));
            } else if ("width".equals(child)) {
                // E.g. "2.5" gives 2.5f; text that Float.parseFloat rejects, an empty element
                // included, stops the read.
                String text = readText(parser);
                try {
                    lineStyle.setWidth(Float.parseFloat(text));
                } catch (NumberFormatException e) {
                    throw new XmlPullParserException("Bad width \"" + text + "\"", parser, e);
                }
            } else {
                skip(parser);
            }
        }
        return lineStyle;
    }

    private PolyStyle readPolyStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        PolyStyle polyStyle = new PolyStyle();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            String child = localName(parser);
            if ("color".equals(child)) {
                polyStyle.setColor(readColor(parser));
            } else if ("fill".equals(child)) {
                String text = readText(parser);
                // Boolean text or a number is accepted: "true" or "false" in any case become 1 or
                // 0, and other text must be an integer, stored as parsed, so "2" stays 2 and ""
                // throws.
                if ("true".equalsIgnoreCase(text)) {
                    polyStyle.setFill(1);
                } else if ("false".equalsIgnoreCase(text)) {
                    polyStyle.setFill(0);
                } else {
                    try {
                        polyStyle.setFill(Integer.parseInt(text));
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException("Bad fill \"" + text + "\"", parser, e);
                    }
                }
            } else {
                skip(parser);
            }
        }
        return polyStyle;
    }

    /**
     * Returns the colour text without a leading "#". When KmlReaderMax.isColorInverted is set,
     * KML's aabbggrr (or bbggrr) becomes aarrggbb; text that is not hex of that length is kept.
     */
    private String readColor(XmlPullParser parser) throws XmlPullParserException, IOException {
        String color = readText(parser);
        // readText has already trimmed, so only a leading "#" is left to remove; "#ff0000ff"
        // becomes "ff0000ff".
        if (color.startsWith("#")) {
            color = color.substring(1);
        }
        // The flag is read for each colour, so changing it during a read affects only the colours
        // read after the change.
        if (KmlReaderMax.isColorInverted) {
            try {
                String[] abgr = ColorUtils.getARGBArray("#" + color);
                // The four pairs are put in the order 0, 3, 2, 1: alpha stays first and the outer
                // two colour pairs swap, so a,b,g,r comes out a,r,g,b.
                color = abgr[0] + abgr[3] + abgr[2] + abgr[1];
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                // Not a colour that can be reordered; left as written.
            }
        }
        return color;
    }

    private LatLonBox readLatLonBox(XmlPullParser parser) throws XmlPullParserException, IOException {
        LatLonBox latLonBox = new LatLonBox();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            String child = localName(parser);
            if ("north".equals(child)) {
                // Edges are stored as unparsed text, so a malformed number does not fail here the
                // way a bad width or fill does.
                latLonBox.setNorth(readText(parser));
            } else if ("south".equals(child)) {
                latLonBox.setSouth(readText(parser));
            } else if ("east".equals(child)) {
                latLonBox.setEast(readText(parser));
            } else if ("west".equals(child)) {
                latLonBox.setWest(readText(parser));
            } else {
                skip(parser);
            }
        }
        return latLonBox;
    }

    /**
     * The id attribute of the current element, whatever its prefix; null if absent.
     */
    private static String readId(XmlPullParser parser) {
        // Compares the local part of each attribute name, so "id" and "kml:id" both match; the
        // first match wins.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            if ("id".equals(name.substring(name.indexOf(':') + 1))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * The element name without any "prefix:".
     */
    private static String localName(XmlPullParser parser) {
        String name = parser.getName();
        // indexOf gives -1 when there is no colon, so substring(0) returns the whole name;
        // "kml:Placemark" becomes "Placemark".
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * Moves to the next child start tag of the element at depth and returns true, or to that
     * element's end tag and returns false. Text between the children is passed over.
     */
    private static boolean nextChild(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
        // Any start tag returns true, at any depth, so the caller must consume that child before
        // calling again, or it would be handed the grandchildren next.
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                return true;
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return false;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // Input that ends before the element closes throws here.
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }

    /**
     * Moves past the end tag of the current element, skipping all inside it.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Called on a start tag; the recursion with nextChild walks the whole subtree, so the
        // nesting depth of the skipped element sets the recursion depth.
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            skip(parser);
        }
    }

    /**
     * The trimmed text of the current element (CDATA included, child elements skipped); the
     * parser ends on its end tag.
     */
    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            // Chunks of text and CDATA are joined before the trim, e.g. " a <![CDATA[b]]> " yields
            // "a b".
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                // Text inside a child element is dropped along with that child.
                skip(parser);
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return text.toString().trim();
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}
