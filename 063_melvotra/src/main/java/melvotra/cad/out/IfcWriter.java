package melvotra.cad.out;

import static melvotra.cad.out.IfcEngineJna.engiGLOBALID;
import static melvotra.cad.out.IfcEngineJna.sdaiAppend;
import static melvotra.cad.out.IfcEngineJna.sdaiENUM;
import static melvotra.cad.out.IfcEngineJna.sdaiINSTANCE;
import static melvotra.cad.out.IfcEngineJna.sdaiINTEGER;
import static melvotra.cad.out.IfcEngineJna.sdaiREAL;
import static melvotra.cad.out.IfcEngineJna.sdaiSTRING;

import java.io.File;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Point3d;

import melvotra.cad.out.IfcEngineJna.AggrPtr;
import melvotra.cad.out.IfcEngineJna.InstanceBuilder;
import melvotra.cad.out.IfcEngineJna.InstancePtr;
import melvotra.cad.out.IfcEngineJna.ValidationIssuePtr;
import melvotra.cad.out.IfcEngineJna.ValidationResultsPtr;
import melvotra.geometry.AABox;
import melvotra.io.TeciLogging;
import melvotra.scene3d.geom.IDisplayableGeomSrc;

/**
 * Writes a minimal IFC model (project, site, building, storey) with slab elements.
 */
public class IfcWriter
{

    private static final Logger LOGGER = Logger.getLogger(IfcWriter.class.getSimpleName());

    public static final String SCHEMA = "IFC2x3";

    // precision written into the geometric representation contexts
    public static final double PRECISION = 1e-6;

    /**
     * One model per writer; every instance made by this class lives in it, and writeToFile saves
     * the whole of it.
     */
    private final IfcEngineJna.ModelPtr d_model = IfcEngineJna.sdaiCreateModelBN(
            0,
            "model-name",
            SCHEMA);

    private final IfcEngineJna.InstancePtr d_ownerHistory;

    private final IfcEngineJna.InstancePtr d_wcs;

    private final IfcEngineJna.InstancePtr d_project;

    private final IfcEngineJna.InstancePtr d_site;

    private final IfcEngineJna.InstancePtr d_building;

    private final IfcEngineJna.InstancePtr d_buildingStory;

    private final AggrPtr d_projectSiteAggr;

    private final AggrPtr d_siteBuildingAggr;

    private final AggrPtr d_buildingStoreyAggr;

    private final AggrPtr d_storeyElemAggr;

    /**
     * Taken once, so the header timestamp and the owner history CreationDate describe the same
     * moment.
     */
    private final Instant d_timestamp = Instant.now();

    //used to deduplicate and cache repeated geometries
    private Map<Point3d, InstancePtr> d_pointPtrCache;
    /**
     * Keyed by Point3d value equality, so two placements at equal coordinates share one instance;
     * a Point3d must not be mutated after it is used as a key, or its lookup is lost.
     */
    private Map<Point3d, InstancePtr> d_axisPlacementPtrCache;

    public IfcWriter()
    {
        // Writes the file header before any instance is created; the timestamp string is the
        // ISO-8601 form produced by Instant.toString.
        IfcEngineJna.SetSPFFHeader(
                d_model,
                "description",
                "2;1",

                "model-name",
                // timestamp in ISO format
                d_timestamp.toString(),
                "app exe",
                "Example Engineering Org",
                "IFC Engine DLL",
                "Sample IFC output writer",
                System.getProperty("user.name"),
                SCHEMA
        );

        d_pointPtrCache = new HashMap<>();
        d_axisPlacementPtrCache = new HashMap<>();

        // Must be built before the owner history and project, because createProject stores d_wcs
        // as the world coordinate system of its representation context; the point and placement
        // caches above it must exist first since this call fills them.
        d_wcs = getIfcAxis2Placement3d(new Point3d(0.0, 0.0, 0.0));

        // Built before any IfcRoot-derived instance, because setIfcRootData writes d_ownerHistory
        // into every one of them; calling it earlier would store a null reference.
        d_ownerHistory = createOwnerHistory();

        d_project = createProject();
        d_projectSiteAggr = createRelAggr(
                "ProjectContainer",
                "ProjectContainer for Sites",
                d_project);

        d_site = createSite(d_projectSiteAggr);
        d_siteBuildingAggr = createRelAggr(
                "SiteContainer",
                "SiteContainer For Buildings",
                d_site);

        d_building = createBuilding(d_siteBuildingAggr);
        d_buildingStoreyAggr = createRelAggr(
                "BuildingContainer",
                "BuildingContainer for BuildingStories",
                d_building);

        // The order project, site, building, storey matters: each create call appends the new
        // instance to the aggregate made from its parent, so a child cannot be created before its
        // parent's relationship exists.
        d_buildingStory = createBuildingStorey(d_buildingStoreyAggr);
        // Unlike the levels above, the storey holds its elements through a spatial containment
        // relationship rather than an aggregation, so slabs end up in RelatedElements of that
        // relationship.
        d_storeyElemAggr = createRelAggrStructure(
                "BuildingStoreyContainer",
                "BuildingStoreyContainer for Building Elements",
                d_buildingStory);
    }

    public void validate()
    {
        // run validation on the model and log every reported issue
        ValidationResultsPtr vr = IfcEngineJna.validateModel(d_model);
        // The status is checked only with assertions enabled; without them, issues are still
        // logged below whatever the status is.
        int status = IfcEngineJna.validateGetStatus(vr);
        assert status == 0;

        // Walks the linked list of issues until the engine returns null; no issues means nothing
        // is logged.
        for (ValidationIssuePtr issue = IfcEngineJna.validateGetFirstIssue(vr); issue != null; issue = IfcEngineJna.validateGetNextIssue(issue))
        {
            int issueType = IfcEngineJna.validateGetIssueType(issue);
            int issueLevel = IfcEngineJna.validateGetIssueLevel(issue);
            String issueDesc = IfcEngineJna.validateGetDescription(issue);
            InstancePtr instance = IfcEngineJna.validateGetInstance(issue);
            String instanceTypeName = IfcEngineJna.engiGetInstanceClassInfoUC(instance);

            String msg = String.format("[type=%s, level=%s, instance=%s] %s", issueType, issueLevel, instanceTypeName, issueDesc);
            LOGGER.warning(msg);
        }
        IfcEngineJna.validateFreeResults(vr);
    }

    /**
     * Sets the IfcRoot attributes (GlobalId, OwnerHistory, Name, Description) on the given instance.
     */
    private void setIfcRootData(InstancePtr ptr, String name, String description)
    {
        //GlobalId
        // An identifier string that conforms to the rules and behaviours defined by the IFC "GloballyUniqueId".
        final int GlobalId = engiGLOBALID;

        //OwnerHistory
        // Reference to the history information on ownership and the ownership configuration to be attached to the object. An
        // ownership history may not be attached to any derived object. Derived objects inherit ownership history of the supertype
        // object.
        final int OwnerHistory = sdaiINSTANCE;

        //Name
        // Optional name by which this object is known.
        final int Name = sdaiSTRING;

        //Description
        // Optional description for the object.
        final int Description = sdaiSTRING;

        // Wraps an existing instance rather than creating one, so these attributes land on the
        // caller's entity.
        InstanceBuilder root = new InstanceBuilder(ptr);
        // GlobalId is given null here, leaving its value to the engine.
        root.attr("GlobalId", GlobalId, null);
        root.attr("OwnerHistory", OwnerHistory, d_ownerHistory);
        root.attr("Name", Name, name);
        root.attr("Description", Description, description);
    }

    /**
     * Creates the IfcProject with its units and representation context.
     */
    private InstancePtr createProject()
    {
        // Guards against running this after d_project has been assigned; it only holds while the
        // constructor is still running.
        assert d_project == null;

        InstanceBuilder project = new InstanceBuilder(d_model, "IFCPROJECT");
        // The root data reads d_ownerHistory, which the constructor sets before calling this
        // method.
        setIfcRootData(project.get(), "Project Name", "Project Description");

        //UnitsInContext
        // Identification of the units and measures as being used in the project.
        final int UnitsInContext = sdaiINSTANCE;

        // Set units context (defines units in file)
        project.attr("UnitsInContext", UnitsInContext, new InstanceBuilder(d_model, "IFCUNITASSIGNMENT")
                .pushAggr("Units")
                .add(sdaiINSTANCE, new InstanceBuilder(d_model, "IFCSIUNIT")
                        .attr("Dimensions", sdaiINTEGER, null)
                        .attr("UnitType", sdaiENUM, "LENGTHUNIT")
                        .attr("Name", sdaiENUM, "METRE")
                        .get())
                .endAggr()
                .get());

        // define Representation Context
        project.pushAggr("RepresentationContexts").add(
                sdaiINSTANCE,
                new InstanceBuilder(d_model, "IFCGEOMETRICREPRESENTATIONCONTEXT")
                        .attr("ContextType", sdaiSTRING, "Model")
                        .attr("CoordinateSpaceDimension", sdaiINTEGER, 3)
                        .attr("Precision", sdaiREAL, PRECISION)
                        .attr("WorldCoordinateSystem", sdaiINSTANCE, d_wcs)
                        .get())
                .endAggr();

        return project.get();
    }

    /**
     * Creates the IfcSite and appends it to the project aggregate.
     */
    public InstancePtr createSite(AggrPtr projectSiteAggr)
    {
        InstanceBuilder site = new InstanceBuilder(d_model, "IfcSite");
        setIfcRootData(site.get(), "Site Name", "Site Description");

        // Site is relative to the WCS

        //ObjectPlacement
        final int ObjectPlacement = sdaiINSTANCE;

        // define ObjectPlacement (Site)
        site.attr("ObjectPlacement", ObjectPlacement, new InstanceBuilder(d_model, "IfcLocalPlacement")
                .attr("RelativePlacement", sdaiINSTANCE, getIfcAxis2Placement3d(new Point3d(0.0, 0.0, 0.0)))
                .get());

        //CompositionType
        //complex site - not related to other sites
        //element - definition describes this site
        final int CompositionType = sdaiENUM; // IfcElementCompositionEnum
        // ELEMENT marks this site as a single, complete element rather than part of or a composite
        // of other sites.
        site.attr("CompositionType", CompositionType, "ELEMENT");

        //RefLatitude
        final int RefLatitude = sdaiINTEGER; // 3 integers
        // Latitude is written as three integers in degrees, minutes and seconds order, giving 24,
        // 28, 20 here.
        site.pushAggr("RefLatitude").add(RefLatitude, 24).add(RefLatitude, 28).add(RefLatitude, 20).endAggr();

        //RefLongitude
        final int RefLongitude = sdaiINTEGER; // 3 integers
        // Longitude uses the same three-integer form: 54, 25, 0.
        site.pushAggr("RefLongitude").add(RefLongitude, 54).add(RefLongitude, 25).add(RefLongitude, 0).endAggr();

        //RefElevation
        final int RefElevation = sdaiREAL;
        // Elevation is written as a double, in the metre length unit declared on the project.
        site.attr("RefElevation", RefElevation, 10.0);

        // Object is placed inside of the Project
        sdaiAppend(projectSiteAggr, sdaiINSTANCE, site.get().getPointer());

        return site.get();
    }

    /**
     * Creates the IfcBuilding and appends it to the site aggregate.
     */
    public InstancePtr createBuilding(AggrPtr siteBuildingAggr)
    {
        InstanceBuilder bldg = new InstanceBuilder(d_model, "IfcBuilding");
        setIfcRootData(bldg.get(), "Building Name", "Building Description");

        // Building is relative to the Site
        final int ObjectPlacement = sdaiINSTANCE;
        // Each spatial level gets its own IfcLocalPlacement but, through the cache, the same axis
        // placement at the origin, so every level sits at the world origin.
        bldg.attr("ObjectPlacement", ObjectPlacement, new InstanceBuilder(d_model, "IfcLocalPlacement")
                .attr("RelativePlacement", sdaiINSTANCE, getIfcAxis2Placement3d(new Point3d(0.0, 0.0, 0.0)))
                .get());

        //CompositionType
        //complex site - not related to other sites
        //element - definition describes this site
        final int CompositionType = sdaiENUM; // IfcElementCompositionEnum
        bldg.attr("CompositionType", CompositionType, "ELEMENT");

        //BuildingAddress
        final int BuildingAddress = sdaiINSTANCE;
        bldg.attr("BuildingAddress", BuildingAddress, new InstanceBuilder(d_model, "IFCPOSTALADDRESS")
                .pushAggr("AddressLines")
                .add(sdaiSTRING, "First Address Line")
                .add(sdaiSTRING, "Second Address Line")
                .endAggr()
                .attr("Town", sdaiSTRING, "Default Town")
                .attr("Region", sdaiSTRING, "Default Region")
                .attr("PostalCode", sdaiSTRING, "12345")
                .attr("Country", sdaiSTRING, "Default Country")
                .get());

        // Object is placed inside of the site
        sdaiAppend(siteBuildingAggr, sdaiINSTANCE, bldg.get().getPointer());

        return bldg.get();
    }

    /**
     * Creates the IfcBuildingStorey and appends it to the building aggregate.
     */
    public InstancePtr createBuildingStorey(AggrPtr buildingStoreyAggr)
    {
        InstanceBuilder storey = new InstanceBuilder(d_model, "IfcBuildingStorey");
        setIfcRootData(storey.get(), "Storey Name", "Storey Description");

        // Building Story is relative to the Building
        final int ObjectPlacement = sdaiINSTANCE;
        storey.attr("ObjectPlacement", ObjectPlacement, new InstanceBuilder(d_model, "IfcLocalPlacement")
                .attr("RelativePlacement", sdaiINSTANCE, getIfcAxis2Placement3d(new Point3d(0.0, 0.0, 0.0)))
                .get());

        //CompositionType
        //complex site - not related to other sites
        //element - definition describes this site
        final int CompositionType = sdaiENUM; // IfcElementCompositionEnum
        storey.attr("CompositionType", CompositionType, "ELEMENT");

        //Elevation
        //0.0 to match other coordinates
        final int Elevation = sdaiREAL;
        // Elevation 0.0 matches the origin placement of the storey, so slab coordinates are used
        // as given.
        storey.attr("Elevation", Elevation, 0.0);

        // Building story is placed inside of the Building
        sdaiAppend(buildingStoreyAggr, sdaiINSTANCE, storey.get().getPointer());

        return storey.get();
    }

    /**
     * Creates the owner history (owning user and application) for the file
     *
     * @return A new IfcOwnerHistory instance
     */
    public InstancePtr createOwnerHistory()
    {
        // The person, organizations and application are created anew on every call, so this should
        // run only once per model.
        return new InstanceBuilder(d_model, "IFCOWNERHISTORY").attr("OwningUser", sdaiINSTANCE, new InstanceBuilder(d_model, "IFCPERSONANDORGANIZATION")
                .attr("ThePerson", sdaiINSTANCE, new InstanceBuilder(d_model, "IFCPERSON")
                        .attr("GivenName", sdaiSTRING, "GivenName")
                        .attr("FamilyName", sdaiSTRING, "FamilyName")
                        .get())
                .attr("TheOrganization", sdaiINSTANCE, new InstanceBuilder(d_model, "IFCORGANIZATION")
                        .attr("Name", sdaiSTRING, "Default Organization Name")
                        .attr("Description", sdaiSTRING, "Default Organization Description")
                        .get())
                .get())
                .attr("OwningApplication", sdaiINSTANCE, new InstanceBuilder(d_model, "IFCAPPLICATION")
                        .attr("ApplicationDeveloper", sdaiINSTANCE, new InstanceBuilder(d_model, "IFCORGANIZATION")
                                .attr("Name", sdaiSTRING, "App Org Name")
                                .attr("Description", sdaiSTRING, "App Org Description")
                                .get())
                        .attr("Version", sdaiSTRING, "1.0")
                        .attr("ApplicationFullName", sdaiSTRING, "Application Name")
                        .attr("ApplicationIdentifier", sdaiSTRING, "AP ID 101")
                        .get())
                .attr("ChangeAction", sdaiENUM, "NOCHANGE")
                .attr("CreationDate", sdaiINTEGER, (int) d_timestamp.getEpochSecond())
                .get();
    }

    /**
     * Create an IfcRelAggregates instance (inheriting from IfcRoot) with the assigned parent and return the aggregate
     */
    private AggrPtr createRelAggr(String name, String description, InstancePtr parent)
    {
        // Create the RelAggr entity
        InstanceBuilder relAggrEntity = new InstanceBuilder(d_model, "IFCRELAGGREGATES");
        setIfcRootData(relAggrEntity.get(), name, description);
        // The parent is set before the RelatedObjects aggregate is created; children are added to
        // that aggregate later by the create methods.
        relAggrEntity.attr("RelatingObject", sdaiINSTANCE, parent);
        // The aggregate returned belongs to the relationship instance, so appending to it adds
        // children to this relationship.
        return IfcEngineJna.sdaiCreateAggrBN(relAggrEntity.get(), "RelatedObjects");
    }

    /**
     * Create an IfcRelContainedInSpatialStructure instance (inheriting from IfcRoot) with the assigned parent and return the aggregate
     */
    private AggrPtr createRelAggrStructure(String name, String description, InstancePtr parent)
    {
        // Create the RelAggrStructure entity
        InstanceBuilder relAggrStructureEntity = new InstanceBuilder(d_model, "IFCRELCONTAINEDINSPATIALSTRUCTURE");
        setIfcRootData(relAggrStructureEntity.get(), name, description);
        relAggrStructureEntity.attr("RelatingStructure", sdaiINSTANCE, parent);
        return IfcEngineJna.sdaiCreateAggrBN(relAggrStructureEntity.get(), "RelatedElements");
    }

    public void addGeomEntityDefault(IDisplayableGeomSrc geom)
    {
    }

    /**
     * Caching to speed up repeated creation when appropriate
     *
     * @param pt
     * @return if ptr already exists for this, then return cached copy,
     * otherwise, create a ptr, place in cache, and return that newly cached ptr
     */
    public InstancePtr getIfcCartesianPoint(Point3d pt)
    {
        // The first request for a given coordinate creates the point; later requests with an equal
        // Point3d return the same instance, so repeated origins share one IfcCartesianPoint.
        if (!d_pointPtrCache.containsKey(pt)) {
            InstancePtr ptr = new InstanceBuilder(d_model, "IfcCartesianPoint")
                    .pushAggr("Coordinates")
                    .add(sdaiREAL, pt.x)
                    .add(sdaiREAL, pt.y)
                    .add(sdaiREAL, pt.z)
                    .endAggr()
                    .get();
            d_pointPtrCache.put(pt, ptr);
        }

        return d_pointPtrCache.get(pt);
    }

    /**
     * Creates an IfcBoundingBox from the given bounds
     *
     * @param bounds - box creation data
     * @return an ifc instance pointer for this bounding box
     */
    private InstancePtr createGeomIfcBoundingBox(AABox bounds)
    {
        //Corner
        // Cartesian coordinates for the lower left front corner of bounding box related to the object coordinate system.
        final int Corner = sdaiINSTANCE;

        //XDim
        // Length measure for the size of the box in X direction.
        final int XDim = sdaiREAL;

        //YDim
        // Length measure for the size of the box in Y direction.
        final int YDim = sdaiREAL;

        //ZDim
        // Length measure for the size of the box in Z direction
        final int ZDim = sdaiREAL;

        //Dim
        final int Dim = sdaiINTEGER; // int

        // Always 3, matching the three-dimensional context in which the box is used.
        final int dimension = 3;
        // The corner is the box minimum, with width, depth and height along X, Y and Z; for the
        // box from 0.5,0.5,0.5 to 1.5,1.5,1.5 this gives a corner at 0.5,0.5,0.5 and sizes of 1.0
        // each.
        return new InstanceBuilder(d_model, "IfcBoundingBox")
                .attr("Corner", Corner, getIfcCartesianPoint(bounds.getMin()))
                .attr("XDim", XDim, bounds.getWidth())
                .attr("YDim", YDim, bounds.getDepth())
                .attr("ZDim", ZDim, bounds.getHeight())
                .attr("Dim", Dim, dimension)
                .get();
    }

    /**
     * Returns a cached IfcAxis2Placement3D at the given location, creating it if needed
     */
    private InstancePtr getIfcAxis2Placement3d(Point3d location)
    {
        if (!d_axisPlacementPtrCache.containsKey(location)) {
            InstancePtr ptr = new InstanceBuilder(d_model, "IFCAXIS2PLACEMENT3D")
                    .attr("Location", sdaiINSTANCE, getIfcCartesianPoint(location))
                    .attr("Axis", sdaiINSTANCE, null)
                    .attr("RefDirection", sdaiINSTANCE, null)
                    .get();

            d_axisPlacementPtrCache.put(location, ptr);
        }

        return d_axisPlacementPtrCache.get(location);
    }

    /**
     * Creates an IfcLocalPlacement at the given offset
     *
     * @param offset - location in the model to place this geometry
     * @return an ifc instance pointer for this local placement
     */
    private InstancePtr createIfcLocalPlacement(Point3d offset)
    {
        //RelativePlacement
        final int RelativePlacement = sdaiINSTANCE;
        return new InstanceBuilder(d_model, "IfcLocalPlacement")
                .attr("RelativePlacement", RelativePlacement, getIfcAxis2Placement3d(offset))
                .get();
    }

    /**
     * Creates a bounding box shape representation for the given bounds
     *
     * @return an ifc instance pointer for this shape representation
     */
    private InstancePtr createIfcShapeRepresentation(AABox bounds)
    {
        //ContextOfItems
        final int ContextOfItems = sdaiINSTANCE;

        //RepresentationIdentifier
        // An identifier for the type shape representation as established for the shape aspect. In case of shape representation,
        // the value body is assigned.
        final int RepresentationIdentifier = sdaiSTRING;

        //RepresentationType
        // A label assigned to the representation. The label should be an allowed label also for defined PSets for the entity
        // where this shape representation is used for so that the exchange of any geometric partial model can be combined
        // together with property information / quantity take off values. The value of this attribute defaults to 'undefined'.
        final int RepresentationType = sdaiSTRING;

        return new InstanceBuilder(d_model, "IFCSHAPEREPRESENTATION")
                .attr("ContextOfItems", ContextOfItems, new InstanceBuilder(d_model, "IFCGEOMETRICREPRESENTATIONCONTEXT")
                        .attr("ContextType", sdaiSTRING, "Model")
                        .attr("CoordinateSpaceDimension", sdaiINTEGER, 3)
                        .attr("Precision", sdaiREAL, PRECISION)
                        .attr("WorldCoordinateSystem", sdaiINSTANCE, d_wcs)
                        .get())
                .attr("RepresentationIdentifier", RepresentationIdentifier, "Box")
                .attr("RepresentationType", RepresentationType, "BoundingBox")
                .pushAggr("Items")
                .add(sdaiINSTANCE, createGeomIfcBoundingBox(bounds))
                .endAggr()
                .get();
    }

    /**
     * Creates an IfcSlab with a bounding box representation and appends it to the parent aggregate
     *
     * @param parent - attatch this into the storey
     * @param name
     * @param description
     */
    private InstancePtr createElemIfcSlab(AggrPtr parent, String name, String description, AABox bounds)
    {
        InstanceBuilder slab = new InstanceBuilder(d_model, "IfcSlab");
        setIfcRootData(slab.get(), name, description);

        // Place it relative to the WCS
        slab.attr("ObjectPlacement", sdaiINSTANCE, createIfcLocalPlacement(new Point3d(0,0,0)) );

        //produce geometric Representation of this slab
        slab.attr("Representation", sdaiINSTANCE, new InstanceBuilder(d_model, "IFCPRODUCTDEFINITIONSHAPE")
                .pushAggr("Representations")
                .add(sdaiINSTANCE, createIfcShapeRepresentation(bounds))
                .endAggr()
                .get());

        // Appending adds the slab to the storey containment; each call adds a new slab even if the
        // name and bounds repeat an earlier one.
        IfcEngineJna.sdaiAppend(parent, sdaiINSTANCE, slab.get().getPointer());

        return slab.get();
    }

    /**
     * Creates a new slab in the building story
     */
    public void createIfcSlab(String name, String description, AABox geom)
    {
        createElemIfcSlab(d_storeyElemAggr, name, description, geom);
    }

    private void addTestGeom()
    {
        createElemIfcSlab(d_storeyElemAggr, "slab1", "slab desc", new AABox(0.5, 0.5, 0.5, 1.5, 1.5, 1.5));
        createElemIfcSlab(d_storeyElemAggr, "slab2", "slab desc", new AABox(2.5, 2.5, 2.5, 3.5, 3.5, 3.5));
        createElemIfcSlab(d_storeyElemAggr, "slab3", "slab desc", new AABox(-2.5, 2.5, 2.5, -1.5, 3.5, 3.5));
    }

    public void writeToFile(File ifcFile)
    {
        // Saves the model in its state at the time of the call; instances added afterwards are
        // written only by a later save.
        IfcEngineJna.sdaiSaveModelBN(d_model, ifcFile.getPath());
    }

    public void writeToFileZip(File ifcFile)
    {
        // Writes exactly the same output as writeToFile.
        IfcEngineJna.sdaiSaveModelBN(d_model, ifcFile.getPath());

    }

    public static void main(String[] args)
    {
        TeciLogging.init();
        LOGGER.setLevel(Level.FINEST);

        // used for creating basic example ifc files to verify structure
        File ifcFile =  new File(String.format("%s\\Desktop\\%s", System.getenv("UserProfile"), "myfile.ifc"));

        LOGGER.info("Creating: " + ifcFile.getPath());

        IfcWriter ifc = new IfcWriter();

        // Adds three unit boxes, one of them on the negative X side, to test the structure.
        ifc.addTestGeom();

        // Validation runs before saving, so issues are logged even though the file is still
        // written.
        ifc.validate();
        ifc.writeToFile(ifcFile);

        LOGGER.info(String.format("%.2f kB", ifcFile.length() / 1024d));
    }
}
