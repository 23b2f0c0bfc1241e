/*
 * Removes node overlaps in the current graph by running a shuffle layouter inside a grouped
 * shuffle layouter. createOptionHandler offers a minimal node distance, a horizontal overlap
 * criterion and a bend-moving switch, and mainrun reads them back. mainrun writes the distance
 * into a temporary node map, registers it as a data provider, configures the layouter and launches
 * it between group preparation and restoration. The finally block removes the map, the provider
 * and the group state, so none of them outlive the run.
 */
package y.module;

import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.BendConverter;
import y.layout.CompositeLayoutStage;
import y.layout.organic.GroupedShuffleLayouter;
import y.layout.organic.ShuffleLayouter;
import y.option.OptionHandler;
import y.view.hierarchy.GroupLayoutConfigurator;

/**
 * Layout module that removes node overlaps using a GroupedShuffleLayouter.
 */
public class ShuffleLayoutModule extends LayoutModule
{
  /**
   * The order must stay in step with mainrun's mapping: index 0 maps to code 2, index 1 to code 0
   * and index 2 to code 1.
   */
  final String[] OVERLAP_CRITERIUM_VALUES =
      {SHORTEST_MOVE_OPTION, INTERSECTION_BOX_OPTION, NODE_CENTER_OPTION};

  private static final String MODULE_NAME = "SHUFFLELAYOUT";
  
  //Constants and option names
  private static final String
    NODE_CENTER_OPTION = "NODE_CENTER", 
    INTERSECTION_BOX_OPTION = "INTERSECTION_BOX", 
    HORIZONTAL_OVERLAP_OPTION = "HORIZONTAL_OVERLAP_CRITERIUM",
    SHORTEST_MOVE_OPTION = "SHORTEST_MOVE",
    MINIMAL_DISTANCE_OPTION = "MINIMAL_NODE_DISTANCE",
    MOVE_BENDS_OPTION = "MOVE_BENDS";
    
  /**
   * Constructs a new ShuffleLayoutModule
   */  
  public ShuffleLayoutModule()
  {
    super(MODULE_NAME, "Jane Doe, John Roe", "Removes Node Overlaps");
  }
  
  
  
  public OptionHandler createOptionHandler()
  {
    ShuffleLayouter layouter = new ShuffleLayouter();
    OptionHandler oh = new OptionHandler(getModuleName());

    oh.addInt(MINIMAL_DISTANCE_OPTION, (int)layouter.getMinimalNodeDistance(), 0, 200);
    // Criterium codes 0, 1, 2 are the values at indices 1, 2, 0 (see mainrun).
    oh.addEnum(HORIZONTAL_OVERLAP_OPTION, OVERLAP_CRITERIUM_VALUES, (layouter.getHorizontalOverlapCriterium() + 1) % 3);
    oh.addBool(MOVE_BENDS_OPTION, true);
    return oh;
  }
  

  protected void mainrun()
  {
    OptionHandler oh = getOptionHandler();
    ShuffleLayouter shuffle = new ShuffleLayouter();

    Graph g = getGraph2D();

    NodeMap nm = g.createNodeMap();

    // The distance reaches the layouter per node through this provider, so every node gets the
    // same option value.
    g.addDataProvider(ShuffleLayouter.MINIMAL_DISTANCE_DPKEY, nm);
    double value = oh.getInt(MINIMAL_DISTANCE_OPTION);   
    NodeCursor it = g.nodes();
    while (it.ok())
    {
        nm.setDouble(it.node(), value);
        it.next();
    }
 
    // The global minimum is zeroed, which leaves the per-node map to supply the distance.
    shuffle.setMinimalNodeDistance(0);
    shuffle.setSimpleModeActive(false);
    shuffle.setBarycenterModeActive(true);

    // For example, a default criterium of 0 is shown as index (0+1)%3 = 1 and is mapped back to 0
    // here.
    if (oh.get(HORIZONTAL_OVERLAP_OPTION).equals(OVERLAP_CRITERIUM_VALUES[1]))
    {
        shuffle.setHorizontalOverlapCriterium((byte) 0);
    }
    else if (oh.get(HORIZONTAL_OVERLAP_OPTION).equals(OVERLAP_CRITERIUM_VALUES[2]))
    {
        shuffle.setHorizontalOverlapCriterium((byte) 1);
    }
    else
    {
        // Index 0, the shortest-move value, falls through to code 2.
        shuffle.setHorizontalOverlapCriterium((byte) 2);
    }

    
    GroupLayoutConfigurator gh = new GroupLayoutConfigurator(getGraph2D());
    try
    {
	    gh.prepareAll(); //Prepares graph for GroupedShuffleLayouter
	
	    if (oh.getBool(MOVE_BENDS_OPTION))
	    {
	    	//Treat bends as nodes so that they are moved as well
	    	BendConverter bc = new BendConverter(1);
	    	CompositeLayoutStage cls = new CompositeLayoutStage(bc,shuffle);
		    GroupedShuffleLayouter gsl = new GroupedShuffleLayouter(cls);
		    launchLayouter(gsl,true);
	    } else
	    {
		    GroupedShuffleLayouter gsl = new GroupedShuffleLayouter(shuffle);
		    launchLayouter(gsl,true);
	    }
    }
    finally
    {
	    // This runs even if the layout throws, so the graph never keeps the group preparation, the
	    // provider or the map.
	    gh.restoreAll();
	    g.removeDataProvider(ShuffleLayouter.MINIMAL_DISTANCE_DPKEY);
	    g.disposeNodeMap(nm);
    }
  }
} //ShuffleLayoutModule
