/*
 * Wraps an orthogonal edge router as a layout module. The router is built once, set from the
 * module's options, and run over the current graph inside three wrapping stages. Options are
 * declared in createOptionHandler and read back in configure, which turns the scope choice into
 * one of three sphere-of-action bytes and copies the other values onto the router. mainrun relies
 * on init having created the router, and dispose drops it so the next init builds and configures a
 * new one.
 */
package y.module;

import y.layout.Layouter;
import y.layout.grouping.GroupNodeHider;
import y.layout.router.OrthogonalEdgeRouter;
import y.layout.router.PatchRouterStage;
import y.layout.router.ReducedSphereOfActionStage;
import y.option.OptionHandler;
import y.view.hierarchy.GroupLayoutConfigurator;

public class OrthogonalEdgeRouterModule extends LayoutModule
{
  private final static String MODULE_NAME = "ORTHOGONAL_EDGE_ROUTER";

  private final static String SCOPE_OPTION = "SCOPE";


  private final static String ALL_EDGES_VALUE = "ALL_EDGES";
  private final static String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
  private final static String AT_SELECTED_NODES_VALUE = "AT_SELECTED_NODES";

  private final static String MIN_EDGE_DISTANCE_OPTION = "MINIMUM_DISTANCE_TO_EDGE";
  private final static String USE_CUSTOM_NODE_DISTANCE_OPTION = "USE_CUSTOM_MINIMUM_DISTANCE_TO_NODE";
  private final static String CUSTOM_NODE_DISTANCE_OPTION = "CUSTOM_MINIMUM_DISTANCE_TO_NODE";
  private final static String SEARCH_RATIO_OPTION = "SPACE_DRIVEN_VS_CENTER_DRIVEN_SEARCH";
  private final static String LOCAL_CROSSING_OPTION = "LOCAL_CROSSING_MINIMIZATION";
  private final static String GRID_SPACING_OPTION = "GRID_SPACING";
  private final static String ROUTE_ON_GRID_OPTION = "ROUTE_ON_GRID";
  private final static String CROSSING_COST_OPTION = "CROSSING_COST";
  private final static String REROUTING_OPTION = "REROUTING_ENABLED";

  /**
   * Created lazily by ensureRouter, cleared by dispose, and used by mainrun as the innermost
   * layouter.
   */
  private OrthogonalEdgeRouter router;

  public OrthogonalEdgeRouterModule()
  {
    super(MODULE_NAME, "Acme Routing Crew", "Routes edges orthogonally.");
  }

  protected void init()
  {
    ensureRouter();
  }

  protected void mainrun()
  {
    // prepare collapsed group nodes
    GroupLayoutConfigurator glc = new GroupLayoutConfigurator(getGraph2D());
    // restoreAll sits in finally so the group preparation is undone even when the layout throws.
    try {
      glc.prepareAll();
      // GroupNodeHider is outermost, then ReducedSphereOfActionStage, then PatchRouterStage
      // directly around the router.
      launchLayouter(new GroupNodeHider(new ReducedSphereOfActionStage(new PatchRouterStage(router))));
    } finally {
      glc.restoreAll();
    }
  }

  protected void dispose()
  {
    // The next init then creates a fresh router configured from the current option values.
    router = null;
  }

  protected OptionHandler createOptionHandler()
  {
    final OptionHandler optionHandler = new OptionHandler(getModuleName());

    // Default index 0 selects ALL_EDGES.
    optionHandler.addEnum(SCOPE_OPTION, new String[]{
        ALL_EDGES_VALUE,
        SELECTED_EDGES_VALUE,
        AT_SELECTED_NODES_VALUE,}, 0);

    optionHandler.addInt(MIN_EDGE_DISTANCE_OPTION, 4);
    optionHandler.addBool(USE_CUSTOM_NODE_DISTANCE_OPTION, false);
    optionHandler.addInt(CUSTOM_NODE_DISTANCE_OPTION, 2);
    optionHandler.addBool(ROUTE_ON_GRID_OPTION, false);
    optionHandler.addInt(GRID_SPACING_OPTION, 8);
    optionHandler.addDouble(SEARCH_RATIO_OPTION,
        0.8, 0.0, 1.0);
    optionHandler.addBool(LOCAL_CROSSING_OPTION,true);
    optionHandler.addDouble(CROSSING_COST_OPTION, 0.0);
    optionHandler.addBool(REROUTING_OPTION,true);

    return optionHandler;
  }

  public void configure(Layouter layouter)
  {
    if (layouter instanceof OrthogonalEdgeRouter) {
      final OrthogonalEdgeRouter oer = (OrthogonalEdgeRouter) layouter;
      final OptionHandler optionHandler = getOptionHandler();
      final String scope = optionHandler.getString(SCOPE_OPTION);
      // Any other string, including ALL_EDGES, falls through to the last branch.
      if (scope.equals(AT_SELECTED_NODES_VALUE)) {
        oer.setSphereOfAction((byte) 4);
      } else if (scope.equals(SELECTED_EDGES_VALUE)) {
        oer.setSphereOfAction((byte) 2);
      } else {
        oer.setSphereOfAction((byte) 0);
      }
      oer.setMinimumDistance(optionHandler.getInt(MIN_EDGE_DISTANCE_OPTION));
      // Coupled is the inverse of the checkbox, so it is on by default. The custom node distance
      // on the next line is passed along either way.
      oer.setCoupledDistances(!optionHandler.getBool(USE_CUSTOM_NODE_DISTANCE_OPTION));
      oer.setMinimumDistanceToNode(optionHandler.getInt(CUSTOM_NODE_DISTANCE_OPTION));
      oer.setGridRoutingEnabled(optionHandler.getBool(ROUTE_ON_GRID_OPTION));
      oer.setGridSpacing(optionHandler.getInt(GRID_SPACING_OPTION));
      oer.setCenterToSpaceRatio(optionHandler.getDouble(SEARCH_RATIO_OPTION));
      oer.setLocalCrossingMinimizationEnabled(optionHandler.getBool(LOCAL_CROSSING_OPTION));
      oer.setCrossingCost(optionHandler.getDouble(CROSSING_COST_OPTION));
      oer.setReroutingEnabled(optionHandler.getBool(REROUTING_OPTION));
      // Inner ports are enabled whatever the options say.
      oer.setInnerPortsEnabled(true);
    }
  }

  private void ensureRouter()
  {
    // configure runs only when the router is created here, so an existing router keeps those
    // settings until dispose clears it.
    if (router != null) return;

    router = new OrthogonalEdgeRouter();
    configure(router);
  }
}
