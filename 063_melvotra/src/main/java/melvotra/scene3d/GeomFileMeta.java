package melvotra.scene3d;

import melvotra.geometry.objs.elem.ElementMesh;

/** Contains enums/constants for describing different containers/types/options within geometry file formats.
 * */
public class GeomFileMeta {

	// DO NOT REMOVE EXISTING VERSIONS
	// MUST ADD TO END OF LIST
	public enum Version {
		/**
		 * Ordinals are the stored version numbers, so entries may only be appended.
		 */
		VERSION_0000,
		VERSION_0001,
		VERSION_0002,
		VERSION_0003,
		VERSION_0004,
		VERSION_0005,
		VERSION_0006,
		VERSION_0007,
		VERSION_0008,
		VERSION_0009,
		VERSION_0010,
		VERSION_0011,
		VERSION_0012,
		VERSION_0013,
		VERSION_0014,
		VERSION_0015,
		VERSION_0016,
		;

		/** Return latest version */
		public static Version curr() {
			// The newest version is always the last constant declared.
			return values()[values().length - 1];
		}
	}
	
	/**
	 * Integer form of the newest version, equal to its position in the list.
	 */
	public static final int CURR_VERSION = Version.curr().ordinal();
	
	// DO NOT REMOVE EXISTING GEOM TYPES
	// MUST ADD TO END OF LIST	
	/** Defines geometry types */
	enum GeomType {
		GT_END,
		GT_POINT,
		GT_LINE_STRIP,
		GT_LINESEG,
		GT_TRIANGLE,
		GT_QUAD,
		GT_POLYGON,
		GT_MESH,
		;
		/**
		 * Only fixed size primitives have a vertex count; other types trip the assertion and fall
		 * back to 3.
		 */
		int getNumVerts() {
			int i;
			switch (this) {
				case GT_POINT:
					i = 1;
					break;
				case GT_LINESEG:
					i = 2;
					break;
				case GT_TRIANGLE:
					i = 3;
					break;
				case GT_QUAD:
					i = 4;
					break;
				default:
					assert false;
					i = 3;
					break;
			}
			return i;
		}
	}
	
	// DO NOT REMOVE EXISTING ELEM MAPS
	// MUST ADD TO END OF LIST
	enum ElemMapping {
		EM_PER_INDEX,
		EM_PER_FACE,
		EM_ALL_SAME,
		EM_NONE;
		
		/**
		 * EM_NONE maps to null, so callers must handle a missing mapping.
		 */
		ElementMesh.Mapping toMeshMapping() {
			return switch (this) {
				case EM_PER_INDEX -> ElementMesh.Mapping.PER_PRIM_VERTEX;
				case EM_PER_FACE -> ElementMesh.Mapping.PER_PRIM;
				case EM_ALL_SAME -> ElementMesh.Mapping.ALL_SAME;
				case EM_NONE -> null;
			};
		}
	}
	
}
