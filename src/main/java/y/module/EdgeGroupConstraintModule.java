/*
 * Writes edge group ids for port constraints into two edge maps registered on the current graph
 * under the source and target group id keys, or removes those maps. mainrun first makes sure both
 * maps exist through initGraphAndMaps. It then either removes everything, or picks an edge cursor
 * for the chosen scope and fills the maps, either from the drawn port positions or with the
 * strings typed into the options. The maps and the graph they belong to are kept in fields across
 * runs, so each run on the same graph writes to the same maps.
 */
package y.module;

import java.util.HashMap;
import java.util.Map;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.PortConstraintKeys;
import y.option.OptionHandler;
import y.util.DataProviders;
import y.util.EdgeMapAdapter;
import y.util.Maps;
import y.util.Tuple;
import y.view.Graph2D;
import y.view.Selections;

/**
 * <p>
 * A LayoutModule that helps to configure the constraints for edge groups.
 * The edge group constraints are stored in
 * {@link Graph2D Graph2Ds} {@link y.base.DataProvider DataProviders}
 * {@link PortConstraintKeys#SOURCE_GROUPID_KEY} and
 * {@link PortConstraintKeys#TARGET_GROUPID_KEY}.
 * </p>
 */
public class EdgeGroupConstraintModule extends LayoutModule
{

    /**
     * Cached between runs so the same edge maps stay registered with the graph; they are looked up
     * when still null or when the module runs on another graph.
     */
    private Graph2D graph;
    /**
     * Maps from each edge to its source group id and target group id; during a selected-nodes run
     * they briefly hold filtering wrappers instead.
     */
    private EdgeMap sourceGroupMap;
    private EdgeMap targetGroupMap;

    // module naming and initalization
    static final String MODULE_NAME = "EDGE_GROUPS";

    // parameter handling
    static final String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";
    static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
    static final String ENTER_MANUALLY_VALUE = "ENTER_MANUALLY";

    // sphere of action
    static final String ALL_VALUE = "ALL";
    static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
    static final String SELECTED_NODES_VALUE = "SELECTED_NODES";

    // keys for group edges
    static final String GROUP_AT_SOURCE_KEY = "GROUP_AT_SOURCE";
    static final String GROUP_AT_TARGET_KEY = "GROUP_AT_TARGET";

    static final String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";
    static final String REMOVE_ALL_KEY = "REMOVE_ALL";

    static final String[] CONFIGURATION_METHOD_VALUES =
    {
        FROM_SKETCH_VALUE,
        ENTER_MANUALLY_VALUE
    };

    static final String[] SPHERE_OF_ACTION_VALUES =
    {
        ALL_VALUE,
        SELECTED_EDGES_VALUE,
        SELECTED_NODES_VALUE
    };

    public EdgeGroupConstraintModule()
    {
        super(
            MODULE_NAME,
            "Example Corp",
            "Configures edge group constraints."
        );
    }

    protected OptionHandler createOptionHandler()
    {
        OptionHandler oh = new OptionHandler(getModuleName());

        // Default index 0 selects taking groups from the sketch; likewise index 0 of the scope
        // enum below selects all edges.
        oh.addEnum(CONFIGURATION_METHOD_KEY,
            CONFIGURATION_METHOD_VALUES,
            0);

        // An empty string here means no group at that end; mainrun turns it into null.
        oh.addString(GROUP_AT_SOURCE_KEY,
            "");
        oh.addString(GROUP_AT_TARGET_KEY,
            "");

        oh.addEnum(SPHERE_OF_ACTION_KEY,
            SPHERE_OF_ACTION_VALUES,
            0);

        oh.addBool(REMOVE_ALL_KEY,
            false);
        return oh;
    }

    protected void mainrun()
    {
        // The maps must exist before removal too, since removeGraphAndMaps disposes whatever the
        // fields hold after this call.
        initGraphAndMaps();

        OptionHandler oh = getOptionHandler();
        if (oh.getBool(REMOVE_ALL_KEY))
        {
            removeGraphAndMaps();
            return;
        }

        // calculate the sphere of action
        EdgeCursor cursor;
        EdgeMap temporarySourceMap = null;
        EdgeMap temporaryTargetMap = null;

        String scope = oh.getString(SPHERE_OF_ACTION_KEY);
        if (scope.equals(ALL_VALUE))
        {
            // all edges in this graph
            cursor = graph.edges();
        }
        else if (scope.equals(SELECTED_EDGES_VALUE))
        {
            // the selected edges of this graph
            cursor = graph.selectedEdges();
        }
        else
        {
            // Keep the registered maps so they can be put back after this run. The wrappers built
            // below forward a write only when their filter reports true for the edge, the filters
            // coming from the node selection through the edge's source or target. The cursor still
            // walks all edges.
            temporarySourceMap = sourceGroupMap;
            temporaryTargetMap = targetGroupMap;

            // all edges at any of the selected nodes
            sourceGroupMap =
                new FilteredEdgeMap(
                    sourceGroupMap, DataProviders.createSourceDataProvider(
                        Selections.createSelectionDataProvider(graph)));

            targetGroupMap =
                new FilteredEdgeMap(
                    targetGroupMap, DataProviders.createTargetDataProvider(
                        Selections.createSelectionDataProvider(graph)));

            cursor = graph.edges();
        }

        if (oh.getString(CONFIGURATION_METHOD_KEY).equals(FROM_SKETCH_VALUE))
        {
            assignSourceAndTargetGroups(
                graph,
                cursor,
                sourceGroupMap,
                targetGroupMap);
        }
        else
        {
            String sourceGroupKey = oh.getString(GROUP_AT_SOURCE_KEY);
            // An empty field becomes null, so every edge in scope gets null stored for that end.
            if (sourceGroupKey != null && sourceGroupKey.length() < 1)
            {
                sourceGroupKey = null;
            }
            String targetGroupKey = oh.getString(GROUP_AT_TARGET_KEY);
            if (targetGroupKey != null && targetGroupKey.length() < 1)
            {
                targetGroupKey = null;
            }
            assignGroupValues(
                graph,
                cursor,
                sourceGroupMap,
                sourceGroupKey,
                targetGroupMap,
                targetGroupKey);
        }

        // remove any temporary data provider
        if (temporarySourceMap != null)
        {
            // Restore the registered maps; otherwise the wrappers would stay cached,
            // initGraphAndMaps would find the fields non-null on the next run, and later writes
            // would go through the filters.
            sourceGroupMap = temporarySourceMap;
            temporarySourceMap = null;
            targetGroupMap = temporaryTargetMap;
            temporaryTargetMap = null;
        }

    }

    private void initGraphAndMaps()
    {
        // A different graph invalidates the cached maps, which belong to the old one.
        if (this.graph != getGraph2D())
        {
            this.graph = getGraph2D();
            sourceGroupMap = targetGroupMap = null;
        }

        if (sourceGroupMap == null)
        {
            // Reuse a map already registered under the key; if there is none, or the provider is
            // not an EdgeMap, a fresh edge map is created and registered.
            DataProvider dataProvider = graph.getDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY);
            if (dataProvider != null && dataProvider instanceof EdgeMap)
                sourceGroupMap = (EdgeMap) dataProvider;
            else
            {
                sourceGroupMap = graph.createEdgeMap();
                graph.addDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY, sourceGroupMap);
            }
        }
        if (targetGroupMap == null)
        {
            DataProvider dataProvider = graph.getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY);
            if (dataProvider != null && dataProvider instanceof EdgeMap)
                targetGroupMap = (EdgeMap) dataProvider;
            else
            {
                targetGroupMap = graph.createEdgeMap();
                graph.addDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY, targetGroupMap);
            }
        }
    }

    private void removeGraphAndMaps()
    {
        // Unregisters both keys and disposes the cached maps; with the fields null, the next run
        // looks up or creates new maps.
        this.graph = getGraph2D();

        graph.removeDataProvider(PortConstraintKeys.SOURCE_GROUPID_KEY);
        graph.removeDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY);
        if (sourceGroupMap != null)
        {
            graph.disposeEdgeMap(sourceGroupMap);
            sourceGroupMap = null;
        }
        if (targetGroupMap != null)
        {
            graph.disposeEdgeMap(targetGroupMap);
            targetGroupMap = null;
        }
    }

    private void assignSourceAndTargetGroups(
        final LayoutGraph graph,
        final EdgeCursor ec,
        final EdgeMap sourceMap,
        final EdgeMap targetMap)
    {
        // Marks the edges from the scope cursor in a boolean array indexed by edge index and sized
        // graph.E(), so membership can be tested while walking each node's edges; this loop
        // consumes the cursor.
        final EdgeMap selectedMap =
            Maps.createIndexEdgeMap(new boolean[graph.E()]);
        while (ec.ok())
        {
            selectedMap.setBool(ec.edge(), true);
            ec.next();
        }

        // check and assign source group
        final Map testPorts = new HashMap();
        YPoint portPoint;
        Edge edge;
        Edge groupEdge;
        // For each node, testPorts maps a relative port point to the last in-scope edge seen
        // there; when another edge has the same point, both get the id Tuple(node, point).
        // Example: out edges e1 and e2 at (10,0) and e3 at (0,0) give e1 and e2 the same source
        // group, while e3 at the node centre is skipped. Edges that share no point keep whatever
        // value they had before.
        NodeCursor nc = graph.nodes();
        while (nc.ok())
        {
            final Node node = nc.node();

            testPorts.clear();
            for (EdgeCursor outEC = node.outEdges(); outEC.ok(); outEC.next())
            {
                edge = outEC.edge();
                portPoint = graph.getSourcePointRel(edge);
                if (selectedMap.getBool(edge)
                    && !portPoint.equals(YPoint.ORIGIN))
                {
                    groupEdge = (Edge) testPorts.get(portPoint);
                    if (groupEdge != null)
                    {
                        final Object groupId = Tuple.create(node, portPoint);
                        sourceGroupMap.set(groupEdge, groupId);
                        sourceGroupMap.set(edge, groupId);
                    }
                    testPorts.put(portPoint, edge);
                }

            }

            // Cleared again so target ports are matched separately from the source ports at the
            // same node.
            testPorts.clear();

            for (EdgeCursor inEC = node.inEdges(); inEC.ok(); inEC.next())
            {
                edge = inEC.edge();
                portPoint = graph.getTargetPointRel(edge);
                if (selectedMap.getBool(edge))
                {
                    if (!portPoint.equals(YPoint.ORIGIN))
                    {
                        groupEdge = (Edge) testPorts.get(portPoint);
                        if (groupEdge != null)
                        {
                            final Object groupId = Tuple.create(node, portPoint);
                            targetGroupMap.set(groupEdge, groupId);
                            targetGroupMap.set(edge, groupId);
                        }
                        testPorts.put(portPoint, edge);
                    }
                }
            }
            nc.next();
        }

    }

    private void assignGroupValues(
        final LayoutGraph graph,
        final EdgeCursor ec,
        final EdgeMap sourceMap,
        final Object sourceMapValue,
        final EdgeMap targetMap,
        final Object targetMapValue)
    {
        // Stores the same two values on every edge of the cursor, overwriting earlier ones.
        while (ec.ok())
        {
            Edge edge = ec.edge();

            sourceMap.set(edge, sourceMapValue);
            targetMap.set(edge, targetMapValue);

            ec.next();
        }
    }

    // realizes a filter functionality on an EdgeMap using
    // a DataProvider
    class FilteredEdgeMap extends EdgeMapAdapter
    {
        EdgeMap delegate;
        DataProvider filter;

        FilteredEdgeMap(EdgeMap delegate, DataProvider filter)
        {
            this.delegate = delegate;
            this.filter = filter;
        }

        /**
         * Forwards a write only when the filter yields true for the edge; other edges keep their
         * value in the delegate.
         */
        public void set(Object key, Object value)
        {
            if (filter.getBool(key))
            {
                delegate.set(key, value);
            }
        }

    }

}
