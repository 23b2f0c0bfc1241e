/*
 * Mirrors, rotates or scales the current graph, or only its selected part, with one
 * GraphTransformer kept for the module's lifetime. createOptionHandler seeds the options from the
 * transformer's current settings. mainrun copies them back, may replace the rotation angle with a
 * best-fit angle for the view, and launches the transformer between preparing and restoring group
 * nodes.
 */
package y.module;

import java.awt.Dimension;

import y.layout.transformer.GraphTransformer;
import y.option.OptionHandler;
import y.view.hierarchy.GroupLayoutConfigurator;

/**
 * This class is a layout module that performs some transformation on a graph.
 */
public class GraphTransformerModule extends LayoutModule
{
    /**
     * Remembers whether the last run used best-fit rotation; it seeds that checkbox when the
     * option handler is created.
     */
    private boolean bestFitRotationApplied = false;

    // graph mirrorer/rotator parameter
    private static final String SCALE_FACTOR_KEY = "SCALE_FACTOR";
    private static final String ACT_ON_SELECTION_ONLY_KEY =
        "ACT_ON_SELECTION_ONLY";
    private static final String SCALE_NODE_SIZE_KEY = "SCALE_NODE_SIZE";
    private static final String APPLY_BEST_FIT_ROTATION_KEY =
        "APPLY_BEST_FIT_ROTATION";
    private static final String ROTATION_ANGLE_KEY = "ROTATION_ANGLE";
    private static final String OPERATION_KEY = "OPERATION";

    private static final String MODULE_NAME = "GRAPH_TRANSFORMER";

    private static final String SCALE_VALUE = "SCALE";
    private static final String ROTATE_VALUE = "ROTATE";
    private static final String MIRROR_ON_Y_AXIS_VALUE = "MIRROR_ON_Y-AXIS";
    private static final String MIRROR_ON_X_AXIS_VALUE = "MIRROR_ON_X-AXIS";

    /**
     * The enum index is passed straight to setOperation, and the default index comes from
     * getOperation, so the order here must match the transformer's operation numbering.
     */
    private static String[] OPERATION_VALUES =
    {
        MIRROR_ON_X_AXIS_VALUE, MIRROR_ON_Y_AXIS_VALUE,
        ROTATE_VALUE, SCALE_VALUE,
    };

    private GraphTransformer transformer;

    /**
     * Instantiates a new instance of <code>GraphTransformer</code>.
     */
    public GraphTransformerModule()
    {
        super(MODULE_NAME, "Jordan Lee", "Mirrors or rotates a (sub-)graph");
        transformer = new GraphTransformer();
    }

    /* (non-Javadoc)
     * @see y.module.LayoutModule#createOptionHandler()
     */
    public OptionHandler createOptionHandler()
    {
        OptionHandler oh = new OptionHandler(this.getModuleName());
        oh.addEnum(OPERATION_KEY, OPERATION_VALUES, transformer.getOperation());
        // The angle is cast to int for the option, so fractional degrees are dropped; the allowed
        // range is -360 to 360.
        oh.addInt(ROTATION_ANGLE_KEY,
                  (int) this.transformer.getRotationAngle(),
                  -360,
                  360);
        oh.addBool(APPLY_BEST_FIT_ROTATION_KEY, bestFitRotationApplied);

        // Only one factor is offered, seeded from the x scale and limited to 0.1 to 10; mainrun
        // applies it through setScaleFactor.
        oh.addDouble(SCALE_FACTOR_KEY,
                     this.transformer.getScaleFactorX(),
                     0.1d,
                     10.0d);
        oh.addBool(SCALE_NODE_SIZE_KEY, this.transformer.getScaleNodeSize());
        oh.addBool(ACT_ON_SELECTION_ONLY_KEY, false);
        return oh;
    }

    /* (non-Javadoc)
     * @see y.module.LayoutModule#mainrun()
     */
    public void mainrun()
    {
        OptionHandler oh = this.getOptionHandler();
        transformer.setOperation(oh.getEnum(OPERATION_KEY));

        this.transformer.setRotationAngle(oh.getInt(ROTATION_ANGLE_KEY));
        this.transformer.setScaleFactor(oh.getDouble(SCALE_FACTOR_KEY));
        this.transformer.setScaleNodeSize(oh.getBool(SCALE_NODE_SIZE_KEY));
        // Acting on the selection only is done by enabling the transformer's subgraph layouter.
        this.transformer.setSubgraphLayouterEnabled(oh.getBool(ACT_ON_SELECTION_ONLY_KEY));

        // Best fit applies only when the option is set and the operation is rotation; it overrides
        // the angle set above with one computed from the graph and the view's pixel width and
        // height.
        if (oh.getBool(APPLY_BEST_FIT_ROTATION_KEY)
                && oh.get(OPERATION_KEY).equals(ROTATE_VALUE))
        {
            this.bestFitRotationApplied = true;
            Dimension rotationPanelSize = this.getGraph2DView().getSize();
            transformer.setRotationAngle(GraphTransformer.findBestFitRotationAngle(this.getGraph2D(), rotationPanelSize.width, rotationPanelSize.height));
        }
        else
        {
            this.bestFitRotationApplied = false;
        }

        // Group nodes are prepared before the transformation and restored after it; restoreAll in
        // the finally block runs even if the transformation throws.
        GroupLayoutConfigurator glc = new GroupLayoutConfigurator(this.getGraph2D());
        try
        {
            glc.prepareAll();
            this.launchLayouter(transformer);
        }
        finally
        {
            glc.restoreAll();
        }
    }
}
