/*
 * Writes port constraints for a graph's edges into edge maps registered under the source and
 * target port-constraint keys, or removes those registrations. mainrun first calls prepareEdgeMaps
 * to find or create the two maps. The maps are kept in fields, together with the graph they belong
 * to, and reused across runs on the same graph. The chosen scope yields an edge cursor; for
 * selected nodes the maps are temporarily wrapped in FilteredEdgeMap, so only ends at selected
 * nodes are written. Constraints then come either from the current drawing through
 * PortConstraintConfigurator or from fixed sides chosen in the options.
 */
package y.module;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.layout.PortConstraintConfigurator;
import y.layout.PortConstraintKeys;
import y.option.OptionHandler;
import y.util.DataProviders;
import y.util.EdgeMapAdapter;
import y.view.Graph2D;
import y.view.Selections;

/**
 * Module for configuring port constraints.
 * This module wraps mainly the {@link y.layout.PortConstraintConfigurator}
 * to
 * provide a convenient way to apply port constraints to the currently loaded
 * graph.
 * Port constraints can be applied to only selected edges and nodes,
 * or to the whole graph.
 */

public class PortConstraintModule extends LayoutModule
{
  /**
   * Graph the two maps were taken from; prepareEdgeMaps compares it with the current graph to
   * detect a switch.
   */
  private Graph2D graph;
  /**
   * Registered under SOURCE_PORT_CONSTRAINT_KEY. During a selected-nodes run it briefly holds a
   * FilteredEdgeMap wrapper instead.
   */
  private EdgeMap sourceConstraints;
  private EdgeMap targetConstraints;

  static final String MODULE_NAME = "PORT_CONSTRAINTS";

  static final String CONFIGURATION_METHOD_OPTION = "CONFIGURATION_METHOD";
  static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
  static final String ENTER_MANUALLY_VALUE = "ENTER_MANUALLY";

  static final String NORTH_VALUE = "NORTH";
  static final String SOUTH_VALUE = "SOUTH";
  static final String WEST_VALUE = "WEST";
  static final String EAST_VALUE = "EAST";
  static final String ANYSIDE_VALUE = "ANYSIDE";

  static final String ALL_VALUE = "ALL";
  static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
  static final String SELECTED_NODES_VALUE = "SELECTED_NODES";

  static final String SIDE_AT_SOURCE_OPTION = "SIDE_AT_SOURCE";
  static final String SIDE_AT_TARGET_OPTION = "SIDE_AT_TARGET";
  static final String SOURCE_PORT_FIXED_OPTION = "SOURCE_PORT_FIXED";
  static final String TARGET_PORT_FIXED_OPTION = "TARGET_PORT_FIXED";
  static final String SPHERE_OF_ACTION_OPTION = "SPHERE_OF_ACTION";
  static final String REMOVE_ALL_OPTION = "REMOVE_ALL";

  static final String[] CONFIGURATION_METHOD_VALUES =
    new String[] {FROM_SKETCH_VALUE, ENTER_MANUALLY_VALUE};

  static final String[] SIDE_VALUES =
    new String[] {NORTH_VALUE, SOUTH_VALUE, EAST_VALUE, WEST_VALUE, ANYSIDE_VALUE};

  static final String[] SPHERE_OF_ACTION_VALUES = new String[] {ALL_VALUE,
    SELECTED_EDGES_VALUE,
    SELECTED_NODES_VALUE};

  /**
   * Instantiates a new <code>PortConstraintModule</code> object.
   */
  public PortConstraintModule()
  {
    super(MODULE_NAME, "Acme Graphs Ltd","Configures port constraints.");
  }


  protected OptionHandler createOptionHandler()
  {
    final OptionHandler optionHandler = new OptionHandler(getModuleName());

    // Defaults are constraints from the sketch, NORTH at both ends, ports not fixed, all edges,
    // and nothing removed.
    optionHandler.addEnum(CONFIGURATION_METHOD_OPTION,CONFIGURATION_METHOD_VALUES,0);
    optionHandler.addEnum(SIDE_AT_SOURCE_OPTION,SIDE_VALUES,0);
    optionHandler.addEnum(SIDE_AT_TARGET_OPTION,SIDE_VALUES,0);
    optionHandler.addBool(SOURCE_PORT_FIXED_OPTION,false);
    optionHandler.addBool(TARGET_PORT_FIXED_OPTION,false);
    optionHandler.addEnum(SPHERE_OF_ACTION_OPTION,SPHERE_OF_ACTION_VALUES,0);
    optionHandler.addBool(REMOVE_ALL_OPTION,false);

    return optionHandler;
  }

  protected void mainrun()
  {
    // This runs before the remove check, so removal also disposes maps that prepareEdgeMaps may
    // have just created.
    prepareEdgeMaps();
    final  OptionHandler optionHandler = getOptionHandler();

    if(optionHandler.getBool(REMOVE_ALL_OPTION)) {
      removeConstraintProviders();
      return;
    }

    // These stay null unless the selected-nodes scope wraps the maps. A non-null value means the
    // originals must be put back at the end.
    EdgeMap savedSPCs = null, savedTPCs = null;
    EdgeCursor ec;

    String s = optionHandler.getString(SPHERE_OF_ACTION_OPTION);

    if (s.equals(ALL_VALUE)) {
      ec = graph.edges();
    } else if (s.equals(SELECTED_EDGES_VALUE)){
      ec = graph.selectedEdges();
    } else {
      // For selected nodes every edge is visited, but a wrapper passes a write through only when
      // the edge's source (or target) node is selected. Example: for an edge u to v with only v
      // selected, the target constraint is stored and the source constraint is skipped.
      savedSPCs = sourceConstraints;
      savedTPCs = targetConstraints;
      sourceConstraints = new FilteredEdgeMap(sourceConstraints,
          DataProviders.createSourceDataProvider(Selections.createSelectionDataProvider(graph)));
      targetConstraints = new FilteredEdgeMap(targetConstraints,
          DataProviders.createTargetDataProvider(Selections.createSelectionDataProvider(graph)));
      ec = graph.edges();
    }

    s = optionHandler.getString(CONFIGURATION_METHOD_OPTION);
    boolean sourcePortFixed = optionHandler.getBool(SOURCE_PORT_FIXED_OPTION);
    boolean targetPortFixed = optionHandler.getBool(TARGET_PORT_FIXED_OPTION);

    // From the sketch, the configurator derives constraints from the current drawing for each edge
    // of the cursor. Otherwise the fixed sides from the options are applied.
    if (s.equals(FROM_SKETCH_VALUE)) {
      createSketchConstraints(graph,ec,
                              sourceConstraints,sourcePortFixed,
                              targetConstraints,targetPortFixed);
    } else {
      // Index 0 is the source side and index 1 the target side. ANYSIDE, or any unmatched string,
      // becomes ANY_SIDE.
      final byte[] sides = new byte[2];
      final String[] optionNames = { SIDE_AT_SOURCE_OPTION, SIDE_AT_TARGET_OPTION};
      for (int i = 0; i < sides.length; i++) {
        s = optionHandler.getString(optionNames[i]);
        if (s.equals(NORTH_VALUE)) {
          sides[i] = PortConstraint.NORTH;
        } else if (s.equals(SOUTH_VALUE)) {
          sides[i] = PortConstraint.SOUTH;
        } else if (s.equals(EAST_VALUE)) {
          sides[i] = PortConstraint.EAST;
        } else if (s.equals(WEST_VALUE)) {
          sides[i] = PortConstraint.WEST;
        } else {
          sides[i] = PortConstraint.ANY_SIDE;
        }
      }
      applyPortSides(graph,ec,
                     sourceConstraints,sides[0],sourcePortFixed,
                     targetConstraints,sides[1],targetPortFixed);
    }

    // Puts the registered maps back into the fields, so later runs and removal work on them rather
    // than on the wrappers.
    if (savedSPCs!=null) {
      sourceConstraints = savedSPCs;
      savedSPCs = null;
      targetConstraints = savedTPCs;
      savedTPCs = null;
    }
  }

  /**
   * Reuses an EdgeMap already registered under each constraint key. If none is registered, or the
   * provider is not an EdgeMap, a new map is created and registered, which replaces that provider.
   * The maps of another graph are dropped first. The loops run once and end at a break.
   */
  private void prepareEdgeMaps() {
    // The old maps are only forgotten here; they are not unregistered or disposed.
    if (graph != getGraph2D()) {
      graph = getGraph2D();
      sourceConstraints = targetConstraints = null;
    }
    if(sourceConstraints == null) {
      for(DataProvider dp = graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY); ;) {
        if(dp != null && (dp instanceof EdgeMap)) {
          sourceConstraints = (EdgeMap)dp;
          break;
        }
        sourceConstraints = graph.createEdgeMap();
        graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sourceConstraints);
        break;
      }
    }
    if(targetConstraints == null) {
      for(DataProvider dp = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY); ;) {
        if(dp != null && (dp instanceof EdgeMap)) {
          targetConstraints = (EdgeMap)dp;
          break;
        }
        targetConstraints = graph.createEdgeMap();
        graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targetConstraints);
        break;
      }
    }
  }

  private void removeConstraintProviders() {
    // Refreshes the graph field and unregisters both keys before disposing the maps the fields
    // hold. The fields are left null, so the next prepareEdgeMaps registers new maps.
    graph = getGraph2D();
    graph.removeDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    if(sourceConstraints != null) {
      graph.disposeEdgeMap(sourceConstraints);
      sourceConstraints = null;
    }
    if(targetConstraints != null) {
      graph.disposeEdgeMap(targetConstraints);
      targetConstraints = null;
    }
  }

  //----------------------------------------- private helper methods ------------

  private void createSketchConstraints(final LayoutGraph graph,
                                       final EdgeCursor ec,
                                       final EdgeMap spc,
                                       final boolean strictSourcePorts,
                                       final EdgeMap tpc,
                                       final boolean strictTargetPorts) {
      // The cursor and both maps are handed on as they are. With the selected-nodes scope the maps
      // are FilteredEdgeMap wrappers.
      final PortConstraintConfigurator pcc = new PortConstraintConfigurator();
      pcc.createPortConstraintsFromSketch(graph,ec,spc,strictSourcePorts,
                                          tpc,strictTargetPorts);
    }

    private void applyPortSides(final LayoutGraph graph,
                                final EdgeCursor ec,
                                final EdgeMap spc,
                                final byte sourceSide,
                                final boolean strictSourcePorts,
                                final EdgeMap tpc,
                                final byte targetSide,
                                final boolean strictTargetPorts) {
      // Consumes the cursor: it is advanced to its end and not reset. Each edge gets a new
      // constraint object at each end, overwriting any earlier value in the maps.
      for (; ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        spc.set(e,PortConstraint.create(sourceSide,strictSourcePorts));
        tpc.set(e,PortConstraint.create(targetSide,strictTargetPorts));
      }
    }


    /**
     * Write filter over an EdgeMap. set forwards to the delegate only when the filter's boolean
     * for that edge is true, and the other EdgeMap methods come from EdgeMapAdapter.
     */
    class FilteredEdgeMap extends  EdgeMapAdapter {
      EdgeMap delegate;
      DataProvider filter;

      FilteredEdgeMap(EdgeMap delegate, DataProvider filter) {
        super();
        this.delegate = delegate;
        this.filter = filter;
      }

      public void set(Object edge, Object data) {
        // A false filter value drops the write silently and leaves the delegate's existing value
        // for that edge in place.
        if(filter.getBool(edge)) {
          delegate.set(edge, data);
        }
      }
    }

}// end of PortConstraintModule
