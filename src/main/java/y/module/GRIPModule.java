/*
 * Runs the GRIP organic layouter on the current graph with settings taken from the option dialog.
 * createOptionHandler seeds each option from the layouter's current value. mainrun copies the
 * options back onto that same layouter instance before launching it, so settings carry over
 * between runs. Group nodes are prepared before the layout and restored afterwards.
 */
package y.module;

import y.layout.organic.GRIP;
import y.option.OptionHandler;
import y.view.hierarchy.GroupLayoutConfigurator;

/**
 * This class is a layout module that uses a <code>GRIP</code> to arrange a graph.
 */
public class GRIPModule extends LayoutModule
{
    private static final String MODULE_NAME = "GRIP";

    private static final String DETERMINISTIC_MODE_KEY = "DETERMINISTIC_MODE";
    private static final String SMART_INITIAL_PLACEMENT_KEY = "SMART_INITIAL_PLACEMENT";
    private static final String USE_NODE_SIZES_KEY = "USE_NODE_SIZES";
    private static final String INITIAL_TEMPERATURE_KEY = "INITIAL_TEMPERATURE";
    private static final String FINAL_ROUNDS_KEY = "FINAL_ROUNDS";
    private static final String INITIAL_ROUNDS_KEY = "INITIAL_ROUNDS";
    private static final String PREFERRED_EDGE_LENGTH_KEY = "PREFERRED_EDGE_LENGTH";

    private GRIP layouter;

    /**
     * Instantiates a new instance of <code>GRIP</code>.
     */
    public GRIPModule()
    {
        super(MODULE_NAME,
              "Alex Doe, Sam Roe, Kim Poe",
              "Springembedder based layout");
        this.layouter = new GRIP();
    }

    /* (non-Javadoc)
     * @see y.module.LayoutModule#createOptionHandler()
     */
    public OptionHandler createOptionHandler()
    {
        OptionHandler oh = new OptionHandler(this.getModuleName());
        // Ranges: edge length 5 to 300, initial rounds 5 to 50, final rounds 0 to 100, initial
        // temperature 5 to 30.
        oh.addInt(PREFERRED_EDGE_LENGTH_KEY, this.layouter.getPreferredEdgeLength(), 5, 300);
        oh.addInt(INITIAL_ROUNDS_KEY, this.layouter.getRounds(), 5, 50);
        oh.addInt(FINAL_ROUNDS_KEY, this.layouter.getFinalRounds(), 0, 100);
        oh.addInt(INITIAL_TEMPERATURE_KEY, this.layouter.getInitialTemperature(), 5, 30);
        oh.addBool(USE_NODE_SIZES_KEY, this.layouter.isNodeSizeAware());
        oh.addBool(DETERMINISTIC_MODE_KEY, this.layouter.isDeterministic());
        return oh;
    }

    /* (non-Javadoc)
     * @see y.module.LayoutModule#mainrun()
     */
    public void mainrun()
    {
        OptionHandler oh = this.getOptionHandler();
        this.layouter.setPreferredEdgeLength(oh.getInt(PREFERRED_EDGE_LENGTH_KEY));
        this.layouter.setRounds(oh.getInt(INITIAL_ROUNDS_KEY));
        this.layouter.setFinalRounds(oh.getInt(FINAL_ROUNDS_KEY));
        this.layouter.setInitialTemperature(oh.getInt(INITIAL_TEMPERATURE_KEY));
        // Smart initial placement is always switched on here, whatever the options hold.
        this.layouter.setSmartInitialPlacement(true);
        this.layouter.setNodeSizeAware(oh.getBool(USE_NODE_SIZES_KEY));
        this.layouter.setDeterministic(oh.getBool(DETERMINISTIC_MODE_KEY));

        // prepareAll readies the graph's group nodes for the layouter; restoreAll in the finally
        // block runs even when the layout throws, so the graph is not left in its prepared state.
        GroupLayoutConfigurator glc = new GroupLayoutConfigurator(this.getGraph2D());
        try
        {
            glc.prepareAll();
            this.launchLayouter(this.layouter);
        }
        finally
        {
            glc.restoreAll();
        }
    }
}
