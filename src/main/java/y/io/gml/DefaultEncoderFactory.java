/*
 * Builds the tree of encoders that writes a graph as GML. A GmlObjectEncoder sits at the top and
 * holds a GraphObjectEncoder. The graph encoder holds one node encoder and one edge encoder, and
 * each of those pairs a realizer encoder with a label-graphics encoder. A subclass can override
 * any create method to swap the encoder at that level.
 */
package y.io.gml;

public class DefaultEncoderFactory implements EncoderFactory
{
	public ObjectEncoder createEdgeEncoder(final ObjectEncoder parent)
	{
		final EdgeRealizerObjectEncoder realizerEncoder = new EdgeRealizerObjectEncoder();
		final EdgeLabelGraphicsEncoder labelEncoder = new EdgeLabelGraphicsEncoder();
		return new EdgeObjectEncoder(realizerEncoder, labelEncoder);
	}

	public ObjectEncoder createGMLEncoder()
	{
		final GmlObjectEncoder gmlEncoder = new GmlObjectEncoder();
		final ObjectEncoder graphEncoder = createGraphEncoder(gmlEncoder);
		// The graph encoder is attached after the GML encoder is constructed, so the returned
		// encoder is fully wired only once this call has run.
		gmlEncoder.setGraphEncoder(graphEncoder);
		return gmlEncoder;
	}

	public ObjectEncoder createGraphEncoder(final ObjectEncoder parent)
	{
		final GraphObjectEncoder graphEncoder = new GraphObjectEncoder();
		final ObjectEncoder nodeEncoder = createNodeEncoder(graphEncoder);
		final ObjectEncoder edgeEncoder = createEdgeEncoder(graphEncoder);
		graphEncoder.setEdgeEncoder(edgeEncoder);
		graphEncoder.setNodeEncoder(nodeEncoder);

		return graphEncoder;
	}

	public ObjectEncoder createNodeEncoder(final ObjectEncoder parent)
	{
		final NodeRealizerObjectEncoder realizerEncoder = new NodeRealizerObjectEncoder();
		final NodeLabelGraphicsEncoder labelEncoder = new NodeLabelGraphicsEncoder();
		return new NodeObjectEncoder(realizerEncoder, labelEncoder);
	}

}
