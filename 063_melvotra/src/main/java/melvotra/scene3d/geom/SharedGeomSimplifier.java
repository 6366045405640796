/*
 * Simplifies the meshes of many node trees, running each distinct piece of geometry through the
 * mesh simplifier once. simplifyAll walks every input tree twice with traverseGeomNodes. The first
 * pass keys each node by EquivalentGeom and queues one MeshSimplifier per new key; the queue then
 * runs them all together. The second pass picks simplified, original or untouched geometry per
 * node. applyReplacements rebuilds each tree in the traversal's preorder, so the PropsBuilder
 * receives props in the order of the rebuilt prims.
 */
package melvotra.scene3d.geom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;

import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.IdentityXform;
import melvotra.scene3d.nativebuffered.MeshSimplifier;
import melvotra.scene3d.nativebuffered.MeshSimplifierQueue;
import melvotra.units.UnitDouble;
import melvotra.util.IPropertySet;
import melvotra.util.Pair;
import melvotra.util.TriConsumer;
import melvotra.util.theUtil;

public class SharedGeomSimplifier {
	private static final Logger LOGGER = Logger.getLogger(SharedGeomSimplifier.class.getName());

	public record Params(UnitDouble tolerance) {
		public static Params getDefault() {
			return new Params(new UnitDouble(0.5, SI.CENTI(SI.METER)));
		}
	}

	public record InputGeom(Object obj, IGeomNode node, IPropsSrc props, ITransform parentTransform) {
	};

	public record OutputGeom(IGeomNode node, IPropsSrc props, long numTris) {
	};

	public record SimplifyGeometryResults(Map<InputGeom, OutputGeom> simplifiedGeoms, long inputTriangles,
			long outputTriangles) {
		/**
		 * True only when at least one geom was processed and the total triangle count went down.
		 */
		public boolean wasSimplified() {
			return !simplifiedGeoms.isEmpty() && outputTriangles < inputTriangles;
		}
	}

	public static SimplifyGeometryResults simplifyAll(Collection<InputGeom> geoms, Params params) {
		var targetErrorGlobal = params.tolerance.get(SI.METER);

		// output in the iteration order of the input
		var results = new LinkedHashMap<InputGeom, OutputGeom>();

		// map of equivalent geoms to a supplier that yields the simplified version
		// supplier so that we can queue all simplifications and run them together
		var sharedGeoms = new HashMap<EquivalentGeom, Supplier<Pair<DisplayGeom, Long>>>();
		var inputTriangleCounts = new IdentityHashMap<InputGeom, Long>();
		// Holds a source triangle count only for keys queued for simplification; keys without an
		// entry end up unsimplified.
		var eqGeomTriangleCounts = new HashMap<EquivalentGeom, Long>();
		var simplifyQueue = new MeshSimplifierQueue();
		for (var geom : geoms) {
			long[] inputNumTriangles = { 0 };
			traverseGeomNodes(geom.node, geom.props, 0, geom.parentTransform, (child, childProps, nodeToGlobal) -> {
				var eqGeom = buildGeomKey(child, childProps, nodeToGlobal);
				if (eqGeom == null) {
					return;
				}
				sharedGeoms.computeIfAbsent(eqGeom, key -> {
					var untransformed = GeomNodeUtil.newNode(IdentityXform.INSTANCE, child.getLocalGeom(),
							child.getLocalElements());
					var dg = new DisplayGeom(untransformed, childProps);
					// Geometry whose getNumPrims(6) is positive is not queued and maps to itself,
					// with no triangle count recorded.
					if (child.getLocalGeom().getNumPrims(6) > 0)
						return () -> new Pair<>(dg, 0L);
					var ms = new MeshSimplifier(dg);
					ms.setSimplifyPermissive(false);
					ms.setErrorAbsolute(true);
					// local simplification error = global simplification error /
					// transform(localGeom)->global transform max scale
					ms.setTargetError((float) (targetErrorGlobal / eqGeom.scale));
					eqGeomTriangleCounts.put(eqGeom, ms.getSourceNumTriangles());
					simplifyQueue.queueMesh(ms);
					return () -> {
						var result = ms.getSimplifyResult();
						return new Pair<>(result, (long) result.node.getNumPrims(1));
					};
				});
				// Counted at each occurrence, so geometry shared by several nodes adds its source
				// triangles once per node to the input total.
				inputNumTriangles[0] += eqGeomTriangleCounts.getOrDefault(eqGeom, 0L);
			});
			inputTriangleCounts.put(geom, inputNumTriangles[0]);
		}
		// Must run before the second pass, whose suppliers read each simplifier's result.
		simplifyQueue.simplifyAll();
		for (var geom : geoms) {
			// replace nodes/props with those from sharedGeoms
			var replacementGeoms = new IdentityHashMap<IGeomNode, Pair<DisplayGeom, Long>>();
			traverseGeomNodes(geom.node, geom.props, 0, geom.parentTransform, (child, childProps, nodeToGlobal) -> {
				var eqGeom = buildGeomKey(child, childProps, nodeToGlobal);
				Supplier<DisplayGeom> getUnsimplifiedGeom = () -> {
					var untransformed = GeomNodeUtil.newNode(IdentityXform.INSTANCE, child.getLocalGeom(),
							child.getLocalElements());
					return new DisplayGeom(untransformed, childProps);
				};
				Pair<DisplayGeom, Long> simplifiedGeom;
				if (eqGeom == null) {
					simplifiedGeom = new Pair<>(getUnsimplifiedGeom.get(), 0l);
				} else {
					// Every non-null key was added by the first pass over the same trees, so the
					// entry exists; computeIfPresent swaps in a supplier returning a fixed pair,
					// so later equivalent nodes reuse the first decision.
					simplifiedGeom = sharedGeoms.computeIfPresent(eqGeom, (key, simplifiedSupplier) -> {
						var result = simplifiedSupplier.get();
						var sourceTriangles = eqGeomTriangleCounts.get(eqGeom);
						if (sourceTriangles == null) {
							var nonFaceResult = new Pair<>(getUnsimplifiedGeom.get(), 0l);
							return () -> nonFaceResult;
						}
						if (result.v1.node.getLocalGeom().getNumPrims(1) >= sourceTriangles) {
							// simplification did not reduce the number of triangles
							var originalResult = new Pair<>(getUnsimplifiedGeom.get(), sourceTriangles);
							return () -> originalResult;
						}
						return () -> result;
					}).get();
				}
				// Every node with local prims gets an entry here, including those left
				// unsimplified.
				replacementGeoms.put(child, simplifiedGeom);
			});
			var propsBuilder = new PropsBuilder();
			var replaceResults = applyReplacements(geom.node, replacementGeoms, propsBuilder);
			results.put(geom, new OutputGeom(replaceResults.v1, propsBuilder.finalizeProps(),
					replaceResults.v2));
		}
		var inputObjs = geoms.size();
		var inputTriangles = geoms.stream().mapToLong(input -> inputTriangleCounts.get(input)).sum();
		// Output uses the simplified count when it dropped, the source count when it did not, and
		// zero for unqueued geometry.
		var outputTriangles = results.values().stream().mapToLong(output -> output.numTris).sum();
		var uniqueObjs = sharedGeoms.size();
		LOGGER.log(Level.INFO, String.format(
				"Simplified %d geom nodes (%d unique geoms), from %d triangles to %d triangles.", inputObjs,
				uniqueObjs, inputTriangles, outputTriangles));
		return new SimplifyGeometryResults(results, inputTriangles, outputTriangles);
	}

	private static EquivalentGeom buildGeomKey(IGeomNode child, IPropsSrc childProps, ITransform nodeToGlobal) {
		var decomposedScale = new Vector3d[] { null };
		GeomUtil.decomposePolar(nodeToGlobal.toMatrix(false), null, null, scaleOut -> decomposedScale[0] = scaleOut);
		var vectorScale = decomposedScale[0];
		if (vectorScale == null) {
			// no scale could be decomposed, leave this geometry unsimplified
			return null;
		}
		// Mirroring gives negative scale components, so absolutes are taken before picking the
		// largest axis; e.g. (2, -3, 1) gives 3.
		vectorScale.absolute();

		// transform scaling is determined by the scaling on the largest axis
		var scale = Math.max(Math.max(vectorScale.x, vectorScale.y), vectorScale.z);
		return new EquivalentGeom(child.getLocalGeom(), child.getLocalElements(), childProps, scale);
	}

	private static record EquivalentGeom(IGeom geom, IPropertySet elements, IPropsSrc props, double scale) {
		@Override
		public int hashCode() {
			// Combines identities of geometry and elements with the scale rounded to a whole
			// number; since + binds before ^, the constant is xored with the sum, and props are
			// left to equals.
			return 0xb89b23fa ^ System.identityHashCode(geom) + System.identityHashCode(elements)
					+ Long.hashCode(Math.round(scale));
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (other instanceof EquivalentGeom otherGeom) {
				if (otherGeom.geom != geom)
					return false;
				if (otherGeom.elements != elements)
					return false;
				// Scales within 1e-6 count as equal; props are then compared prim by prim over the
				// geometry's prim count.
				if (!theUtil.eq(otherGeom.scale, scale, 1e-6))
					return false;

				var numPrims = geom.getNumPrims(7);
				for (var i = 0; i < numPrims; ++i) {
					if (!equivalentProps(props.get(i), otherGeom.props.get(i)))
						return false;
				}
				return true;
			}
			return false;
		}

		private static boolean equivalentProps(IPrimProps a, IPrimProps b) {
			if (a == b) {
				return true;
			}
			// Colors are compared with equals, while materials must be the same instance.
			return a.getOptions() == b.getOptions() &&
					a.getEdgeWidth() == b.getEdgeWidth() &&
					a.getEdgeStipple() == b.getEdgeStipple() &&
					a.getPointSize() == b.getPointSize() &&
					Objects.equals(a.getColor(), b.getColor()) &&
					a.getMaterial() == b.getMaterial();
		}
	}

	private static int traverseGeomNodes(IGeomNode node, IPropsSrc props, int primOffset, ITransform parentTransform,
			TriConsumer<IGeomNode, IPropsSrc, ITransform> consumer) {
		var localTransform = node.getLocalTransform();
		var combinedTransform = parentTransform.concatenate(localTransform);
		var localNumPrims = node.getLocalGeom().getNumPrims(7);
		if (localNumPrims > 0) {
			// Prims are numbered across the tree in preorder, a node's own before its children's,
			// and the props subset is cut at that running offset.
			consumer.accept(node, props.subset(primOffset, localNumPrims), combinedTransform);
			primOffset += localNumPrims;
		}
		for (var child : node.getChildren()) {
			primOffset = traverseGeomNodes(child, props, primOffset, combinedTransform, consumer);
		}
		return primOffset;
	}

	/**
	 * 
	 * @param node         node to rebuild
	 * @param replacements replacement geometry per node
	 * @param propsBuilder receives the props of the rebuilt nodes
	 * @return tuple of new node and numtriangles for replacement geom
	 */
	private static Pair<IGeomNode, Long> applyReplacements(IGeomNode node,
			Map<IGeomNode, Pair<DisplayGeom, Long>> replacements, PropsBuilder propsBuilder) {
		// A supplier so that children are rebuilt, and add their props, only after this node's
		// props are added.
		Supplier<Pair<Collection<IGeomNode>, Long>> replaceChildren = () -> {
			var newChildren = new ArrayList<IGeomNode>();
			var childTris = 0l;
			for (var child : node.getChildren()) {
				var replacedChild = applyReplacements(child, replacements, propsBuilder);
				newChildren.add(replacedChild.v1);
				childTris += replacedChild.v2;
			}
			return new Pair<>(newChildren, childTris);
		};

		var replacement = replacements.get(node);
		if (replacement != null) {
			// Adding before the children keeps props in the same preorder used when they were
			// read.
			propsBuilder.add(replacement.v1.props, replacement.v1.node.getLocalGeom().getNumPrims(7));
			// replace geom/elements/props but keep transform/children
			var replacedChildren = replaceChildren.get();
			var replacementTris = replacement.v2 + replacedChildren.v2;
			var replacementNode = node.newNode(node.getLocalTransform(), replacement.v1.node.getLocalGeom(),
					replacement.v1.node.getLocalElements(), replacedChildren.v1);
			return new Pair<>(replacementNode, replacementTris);
		}
		var replacedChildren = replaceChildren.get();
		var replacementTris = replacedChildren.v2;
		// A node without a replacement had no local prims in the traversal and adds no props, but
		// its children are still rebuilt.
		var replacementNode = node.newNode(node.getLocalTransform(), node.getLocalGeom(), node.getLocalElements(),
				replacedChildren.v1);
		return new Pair<>(replacementNode, replacementTris);
	}
}
