/*
 * Stand-in for the native IFC engine library "ifcengine" (the SDAI-style C API that
 * melvotra.cad.out.IfcEngineJna binds with JNA). It keeps a model's instances and their
 * attributes in memory, checks required attributes of the entities it knows, and writes the model
 * as an ISO 10303-21 (STEP) file on save. The functions are those the binding declares, and
 * validateGetLiveResults, which counts validation results not yet freed.
 */
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { sdaiADB = 1, sdaiAGGR, sdaiBINARY, sdaiBOOLEAN, sdaiENUM, sdaiINSTANCE, sdaiINTEGER, sdaiLOGICAL, sdaiREAL,
	sdaiSTRING, sdaiUNICODE, sdaiEXPRESSSTRING, engiGLOBALID, sdaiNUMBER };

typedef struct Value Value;
typedef struct Instance Instance;
typedef struct Model Model;

typedef struct Aggr {
	Value *items;
	int count, cap;
} Aggr;

struct Value {
	int type; /* 0 = unset/null */
	char *str;
	double real;
	int64_t integer;
	Instance *inst;
	Aggr *aggr;
};

typedef struct Attr {
	char *name;
	Value value;
} Attr;

struct Instance {
	Model *model;
	int id;
	char *entity; /* upper case */
	Attr *attrs;
	int count, cap;
};

struct Model {
	char *schema;
	char *header[10];
	Instance **insts;
	int count, cap;
};

/* IFC2x3 entities written by the program: attributes in schema order; '*' marks a derived
 * attribute, '!' a required one. */
static const char *SCHEMA[][16] = {
	{"IFCPROJECT", "!GlobalId", "!OwnerHistory", "Name", "Description", "ObjectType", "LongName", "Phase", "!RepresentationContexts", "!UnitsInContext", NULL},
	{"IFCSITE", "!GlobalId", "!OwnerHistory", "Name", "Description", "ObjectType", "ObjectPlacement", "Representation", "LongName", "!CompositionType", "RefLatitude", "RefLongitude", "RefElevation", "LandTitleNumber", "SiteAddress", NULL},
	{"IFCBUILDING", "!GlobalId", "!OwnerHistory", "Name", "Description", "ObjectType", "ObjectPlacement", "Representation", "LongName", "!CompositionType", "ElevationOfRefHeight", "ElevationOfTerrain", "BuildingAddress", NULL},
	{"IFCBUILDINGSTOREY", "!GlobalId", "!OwnerHistory", "Name", "Description", "ObjectType", "ObjectPlacement", "Representation", "LongName", "!CompositionType", "Elevation", NULL},
	{"IFCSLAB", "!GlobalId", "!OwnerHistory", "Name", "Description", "ObjectType", "ObjectPlacement", "Representation", "Tag", "PredefinedType", NULL},
	{"IFCRELAGGREGATES", "!GlobalId", "!OwnerHistory", "Name", "Description", "!RelatingObject", "!RelatedObjects", NULL},
	{"IFCRELCONTAINEDINSPATIALSTRUCTURE", "!GlobalId", "!OwnerHistory", "Name", "Description", "!RelatedElements", "!RelatingStructure", NULL},
	{"IFCOWNERHISTORY", "!OwningUser", "!OwningApplication", "State", "!ChangeAction", "LastModifiedDate", "LastModifyingUser", "LastModifyingApplication", "!CreationDate", NULL},
	{"IFCPERSONANDORGANIZATION", "!ThePerson", "!TheOrganization", "Roles", NULL},
	{"IFCPERSON", "Id", "FamilyName", "GivenName", "MiddleNames", "PrefixTitles", "SuffixTitles", "Roles", "Addresses", NULL},
	{"IFCORGANIZATION", "Id", "!Name", "Description", "Roles", "Addresses", NULL},
	{"IFCAPPLICATION", "!ApplicationDeveloper", "!Version", "!ApplicationFullName", "!ApplicationIdentifier", NULL},
	{"IFCUNITASSIGNMENT", "!Units", NULL},
	{"IFCSIUNIT", "*Dimensions", "!UnitType", "Prefix", "!Name", NULL},
	{"IFCGEOMETRICREPRESENTATIONCONTEXT", "ContextIdentifier", "ContextType", "!CoordinateSpaceDimension", "Precision", "!WorldCoordinateSystem", "TrueNorth", NULL},
	{"IFCLOCALPLACEMENT", "PlacementRelTo", "!RelativePlacement", NULL},
	{"IFCAXIS2PLACEMENT3D", "!Location", "Axis", "RefDirection", NULL},
	{"IFCCARTESIANPOINT", "!Coordinates", NULL},
	{"IFCPOSTALADDRESS", "Purpose", "Description", "UserDefinedPurpose", "InternalLocation", "AddressLines", "PostalBox", "Town", "Region", "PostalCode", "Country", NULL},
	{"IFCPRODUCTDEFINITIONSHAPE", "Name", "Description", "!Representations", NULL},
	{"IFCSHAPEREPRESENTATION", "!ContextOfItems", "RepresentationIdentifier", "RepresentationType", "!Items", NULL},
	{"IFCBOUNDINGBOX", "!Corner", "!XDim", "!YDim", "!ZDim", NULL},
	{NULL}
};

static char *dupstr(const char *s) {
	if (!s) return NULL;
	char *d = malloc(strlen(s) + 1);
	strcpy(d, s);
	return d;
}

static char *upper(const char *s) {
	char *d = dupstr(s);
	for (char *p = d; *p; p++) *p = (char) toupper((unsigned char) *p);
	return d;
}

static const char **schemaOf(const char *entity) {
	for (int k = 0; SCHEMA[k][0]; k++) {
		if (strcmp(SCHEMA[k][0], entity) == 0) return SCHEMA[k] + 1;
	}
	return NULL;
}

static const char *plainName(const char *schemaAttr) {
	return (*schemaAttr == '*' || *schemaAttr == '!') ? schemaAttr + 1 : schemaAttr;
}

Model *sdaiCreateModelBN(int repository, const char *filename, const char *schemaName) {
	(void) repository;
	(void) filename;
	Model *m = calloc(1, sizeof(Model));
	m->schema = upper(schemaName ? schemaName : "IFC2X3");
	return m;
}

void SetSPFFHeader(Model *m, const char *fileDescription, const char *implementationLevel, const char *filename,
		const char *timeStamp, const char *authorName, const char *organizationName, const char *preProcessorVersion,
		const char *originatingSystem, const char *authorizationName, const char *fileSchema) {
	const char *vals[10] = {fileDescription, implementationLevel, filename, timeStamp, authorName, organizationName,
		preProcessorVersion, originatingSystem, authorizationName, fileSchema};
	for (int k = 0; k < 10; k++) {
		free(m->header[k]);
		m->header[k] = dupstr(vals[k] ? vals[k] : "");
	}
}

Instance *sdaiCreateInstanceBN(Model *m, const char *name) {
	if (!m || !name) return NULL;
	Instance *inst = calloc(1, sizeof(Instance));
	inst->model = m;
	inst->entity = upper(name);
	if (m->count == m->cap) {
		m->cap = m->cap ? m->cap * 2 : 64;
		m->insts = realloc(m->insts, m->cap * sizeof(Instance *));
	}
	m->insts[m->count++] = inst;
	inst->id = m->count;
	return inst;
}

static Attr *findAttr(Instance *inst, const char *name, int create) {
	for (int k = 0; k < inst->count; k++) {
		if (strcmp(inst->attrs[k].name, name) == 0) return &inst->attrs[k];
	}
	if (!create) return NULL;
	/* an entity of the schema takes only its own explicit attributes */
	const char **schema = schemaOf(inst->entity);
	if (schema) {
		int known = 0;
		for (int k = 0; schema[k]; k++) {
			if (strcmp(plainName(schema[k]), name) == 0) known = schema[k][0] != '*';
		}
		if (!known) return NULL;
	}
	if (inst->count == inst->cap) {
		inst->cap = inst->cap ? inst->cap * 2 : 8;
		inst->attrs = realloc(inst->attrs, inst->cap * sizeof(Attr));
	}
	Attr *a = &inst->attrs[inst->count++];
	memset(a, 0, sizeof(Attr));
	a->name = dupstr(name);
	return a;
}

static const char GUID_CHARS[] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_$";

static char *newGlobalId(void) {
	static int seeded = 0;
	if (!seeded) {
		srand((unsigned) time(NULL) ^ (unsigned) (uintptr_t) &seeded);
		seeded = 1;
	}
	char *id = malloc(23);
	/* 128 bits: 2 in the first character, 6 in each of the other 21 */
	id[0] = GUID_CHARS[rand() % 4];
	for (int k = 1; k < 22; k++) id[k] = GUID_CHARS[rand() % 64];
	id[22] = 0;
	return id;
}

static void setValue(Value *v, int type, const void *value) {
	memset(v, 0, sizeof(Value));
	if (!value) {
		if (type == engiGLOBALID) {
			v->type = engiGLOBALID;
			v->str = newGlobalId();
		}
		return;
	}
	v->type = type;
	switch (type) {
		case sdaiSTRING: case sdaiUNICODE: case sdaiENUM: case engiGLOBALID: case sdaiEXPRESSSTRING:
			v->str = dupstr((const char *) value);
			break;
		case sdaiINSTANCE:
			v->inst = (Instance *) value;
			break;
		case sdaiREAL: case sdaiNUMBER:
			v->type = sdaiREAL;
			v->real = *(const double *) value;
			break;
		case sdaiINTEGER: case sdaiBOOLEAN: case sdaiLOGICAL:
			v->integer = *(const int64_t *) value;
			break;
		default:
			v->type = 0;
	}
}

void sdaiPutAttrBN(Instance *inst, const char *attributeName, int attributeType, const void *value) {
	if (!inst || !attributeName) return;
	Attr *a = findAttr(inst, attributeName, 1);
	if (a) setValue(&a->value, attributeType, value);
}

Aggr *sdaiCreateAggrBN(Instance *inst, const char *attributeName) {
	if (!inst || !attributeName) return NULL;
	Attr *a = findAttr(inst, attributeName, 1);
	if (!a) return NULL;
	memset(&a->value, 0, sizeof(Value));
	a->value.type = sdaiAGGR;
	a->value.aggr = calloc(1, sizeof(Aggr));
	return a->value.aggr;
}

void sdaiAppend(Aggr *aggr, int valueType, const void *value) {
	if (!aggr) return;
	if (aggr->count == aggr->cap) {
		aggr->cap = aggr->cap ? aggr->cap * 2 : 4;
		aggr->items = realloc(aggr->items, aggr->cap * sizeof(Value));
	}
	setValue(&aggr->items[aggr->count++], valueType, value);
}

/* ---- validation ---- */

typedef struct Issue {
	struct Issue *next;
	Instance *inst;
	int type, level;
	char desc[256];
} Issue;

typedef struct Results {
	Issue *first, *last;
	int status;
} Results;

static int liveResults = 0; /* result sets not freed yet */

static void addIssue(Results *r, Instance *inst, int type, int level, const char *fmt, const char *arg) {
	Issue *issue = calloc(1, sizeof(Issue));
	issue->inst = inst;
	issue->type = type;
	issue->level = level;
	snprintf(issue->desc, sizeof(issue->desc), fmt, arg);
	if (r->last) r->last->next = issue;
	else r->first = issue;
	r->last = issue;
	r->status = 1;
}

static void validateOne(Results *r, Instance *inst) {
	const char **schema = schemaOf(inst->entity);
	if (!schema) {
		addIssue(r, inst, 1, 1, "Entity %s is not in the schema", inst->entity);
		return;
	}
	for (int k = 0; schema[k]; k++) {
		if (schema[k][0] != '!') continue;
		Attr *a = findAttr(inst, schema[k] + 1, 0);
		if (!a || a->value.type == 0) addIssue(r, inst, 2, 1, "Required attribute %s is not set", schema[k] + 1);
		else if (a->value.type == sdaiAGGR && a->value.aggr->count == 0) addIssue(r, inst, 3, 1, "Required aggregate %s is empty", schema[k] + 1);
	}
}

Results *validateModel(Model *m) {
	Results *r = calloc(1, sizeof(Results));
	liveResults++;
	for (int k = 0; k < m->count; k++) validateOne(r, m->insts[k]);
	return r;
}

Results *validateInstance(Instance *inst) {
	Results *r = calloc(1, sizeof(Results));
	liveResults++;
	validateOne(r, inst);
	return r;
}

void validateFreeResults(Results *r) {
	if (!r) return;
	for (Issue *i = r->first; i;) {
		Issue *next = i->next;
		free(i);
		i = next;
	}
	free(r);
	liveResults--;
}

int validateGetLiveResults(void) {
	return liveResults;
}

Issue *validateGetFirstIssue(Results *r) { return r ? r->first : NULL; }
Issue *validateGetNextIssue(Issue *i) { return i ? i->next : NULL; }
int validateGetStatus(Results *r) { return r ? r->status : 0; }
int validateGetIssueType(Issue *i) { return i ? i->type : 0; }
int validateGetIssueLevel(Issue *i) { return i ? i->level : 0; }
const char *validateGetDescription(Issue *i) { return i ? i->desc : NULL; }
Instance *validateGetInstance(Issue *i) { return i ? i->inst : NULL; }
const char *engiGetInstanceClassInfoUC(Instance *inst) { return inst ? inst->entity : NULL; }

/* ---- saving ---- */

static void writeString(FILE *f, const char *s) {
	fputc('\'', f);
	for (; *s; s++) {
		if (*s == '\'') fputc('\'', f);
		if (*s == '\\') fputc('\\', f);
		fputc(*s, f);
	}
	fputc('\'', f);
}

static void writeValue(FILE *f, const Value *v, int derived) {
	if (derived) {
		fputs("*", f);
		return;
	}
	char buf[64];
	switch (v->type) {
		case 0: fputs("$", f); break;
		case sdaiSTRING: case sdaiUNICODE: case engiGLOBALID: case sdaiEXPRESSSTRING: writeString(f, v->str); break;
		case sdaiENUM: fprintf(f, ".%s.", v->str); break;
		case sdaiINSTANCE: if (v->inst) fprintf(f, "#%d", v->inst->id); else fputs("$", f); break;
		case sdaiINTEGER: fprintf(f, "%lld", (long long) v->integer); break;
		case sdaiBOOLEAN: case sdaiLOGICAL: fputs(v->integer ? ".T." : ".F.", f); break;
		case sdaiREAL:
			snprintf(buf, sizeof(buf), "%.15G", v->real);
			if (!strchr(buf, '.')) {
				char *e = strchr(buf, 'E');
				if (e) {
					char tail[32];
					strcpy(tail, e);
					strcpy(e, ".");
					strcat(buf, tail);
				} else {
					strcat(buf, ".");
				}
			}
			fputs(buf, f);
			break;
		case sdaiAGGR:
			fputc('(', f);
			for (int k = 0; k < v->aggr->count; k++) {
				if (k) fputc(',', f);
				writeValue(f, &v->aggr->items[k], 0);
			}
			fputc(')', f);
			break;
		default: fputs("$", f);
	}
}

void sdaiSaveModelBN(Model *m, const char *filename) {
	if (!m || !filename) return;
	FILE *f = fopen(filename, "w");
	if (!f) return;
	const char *h[10];
	for (int k = 0; k < 10; k++) h[k] = m->header[k] ? m->header[k] : "";
	fputs("ISO-10303-21;\nHEADER;\n", f);
	fputs("FILE_DESCRIPTION((", f);
	writeString(f, h[0]);
	fputs("),", f);
	writeString(f, h[1]);
	fputs(");\nFILE_NAME(", f);
	writeString(f, h[2]);
	fputc(',', f);
	writeString(f, h[3]);
	fputs(",(", f);
	writeString(f, h[4]);
	fputs("),(", f);
	writeString(f, h[5]);
	fputs("),", f);
	writeString(f, h[6]);
	fputc(',', f);
	writeString(f, h[7]);
	fputc(',', f);
	writeString(f, h[8]);
	fputs(");\nFILE_SCHEMA((", f);
	char *schema = upper(*h[9] ? h[9] : m->schema);
	writeString(f, schema);
	free(schema);
	fputs("));\nENDSEC;\nDATA;\n", f);
	for (int k = 0; k < m->count; k++) {
		Instance *inst = m->insts[k];
		fprintf(f, "#%d=%s(", inst->id, inst->entity);
		const char **schemaAttrs = schemaOf(inst->entity);
		if (schemaAttrs) {
			for (int a = 0; schemaAttrs[a]; a++) {
				if (a) fputc(',', f);
				Attr *attr = findAttr(inst, plainName(schemaAttrs[a]), 0);
				Value none = {0};
				writeValue(f, attr ? &attr->value : &none, schemaAttrs[a][0] == '*');
			}
		} else {
			for (int a = 0; a < inst->count; a++) {
				if (a) fputc(',', f);
				writeValue(f, &inst->attrs[a].value, 0);
			}
		}
		fputs(");\n", f);
	}
	fputs("ENDSEC;\nEND-ISO-10303-21;\n", f);
	fclose(f);
}
