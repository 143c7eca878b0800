package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Color;
import obvatia.bl.product.EmblemFont;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductRanking;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each request its own instance. This matters because prodResult is a field
 * that this method resets and fills on every call.
 */
@Service()
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {
    private IPDProduct pdProduct;
    protected SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Validates each product in prodList and then creates or stores it. Returns an error code for
     * the first failing product, or "" when every product passed. Products processed before a
     * failure have already been written by then. In retrieve mode the loaded products are
     * collected into prodResult. A null list returns "" and leaves prodResult untouched.
     */
    public String getErrorCodeProdList(Session session, ArrayList prodList, ABSServiceHeader header) {
        if (prodList == null)
            return "";
        try {
            boolean hasEdiFakt = false;
            boolean useSettlement = false;
            boolean taxDefinitionEU = false;
            boolean useTurnoverGroup = false;
            boolean useRentSpecification = false;
            boolean keep_Linen_Stock = false;
            boolean keep_Garment_Stock = false;
            boolean keep_Disp_Stock = false;
            boolean hasMatInterface = false;
            prodResult = new ArrayList();

            // Holds one line number per rent invoice column, from 1 to 5, taken from the plant
            // settings. A zero means the column has no line, which rejects a product that points
            // at that column.
            int[] lineNoForColumn = {0, 0, 0, 0, 0};
            // When a setting cannot be read, the error is only logged. Processing then goes on
            // with whatever flags were already read, and the rest keep their false or 0 defaults.
            try {
                Plant plant = null;
                // Without a current business unit or plant, every setting flag keeps its default
                // of false or 0.
                if (session.getCurrentBusinessUnit() != null)
                    plant = session.getCurrentBusinessUnit().getPlant();
                if (plant != null) {
                    hasEdiFakt = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EDIFAKT);
                    useSettlement = getBooleanSettingValue(plant, "SETTLEMENTACTIVE");
                    String taxDefinition = getStringSettingValue(plant, "TAXDEFINITION");
                    taxDefinitionEU = "EU".equals(taxDefinition);
                    useRentSpecification = getBooleanSettingValue(plant, "RENTSPECIFICATION2");
                    useTurnoverGroup = getBooleanSettingValue(plant, "USETURNOVERGROUP");

                    for (int i = 1; i <= 5; i++) {
                        lineNoForColumn[i - 1] = getIntSettingValue(plant, "GARMENTRENTCOLUMNLINE" + i);
                    }

                    keep_Linen_Stock = getBooleanSettingValue(plant, "KEEP_LINEN_STOCK");
                    keep_Garment_Stock = getBooleanSettingValue(plant, "KEEP_GARMENT_STOCK");
                    keep_Disp_Stock = getBooleanSettingValue(plant, "KEEP_DISP_STOCK");
                    hasMatInterface = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.MATSORTINTERFACE);
                    ExceptionHandlerServer.addToLogOnly(" plant " + plant.getCode() + " has mat interface " + hasMatInterface);
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "Error system setting  " + ex.getMessage());
            }
            Iterator itList = prodList.iterator();
            while (itList.hasNext()) {
                // Each element is cast to Product, so any other element type fails the cast. That
                // failure reaches the outer catch and the call returns "PRD100".
                obvatia.bl.product.Product prod = (obvatia.bl.product.Product) itList.next();
                String code = prod.getCode();
                // -1 marks a product whose code could not be resolved. The mode checks below get
                // this value, so they can tell an add from an update.
                long pID = -1;

                Product product = new Product();
                try {
                    // If the code does not resolve, the catch below decides what to do. Update and
                    // retrieve then fail, while add carries on with pID still -1.
                    pID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", code);
                    prod.setID(pID);
                    product.setID(pID);
                    // The stored product is loaded into a separate object so that its fields can
                    // be compared with the incoming prod during an update.
                    pdProduct.load(product);
                    // Retrieve only loads the product, its finishing code and its image, and then
                    // skips every validation step. A failure to load the finishing code or the
                    // image is logged and the product is still returned.
                    if (isRetrieveMode(header, pID)) {
                        if (product.getFinishingCode() != null) {
                            try {
                                pdFinishingCode.load(product.getFinishingCode());
                            } catch (Exception ex) {
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            }
                        }
                        if (product.getImage() != null) {
                            try {
                                pdImage.load(product.getImage());
                            } catch (Exception ex) {
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            }
                        }
                        prodResult.add(product);
                        continue;
                    }
                    // Reaching this line in add mode means the code already resolved to an
                    // existing product, so adding it again is refused.
                    if (isAddMode(header, pID)) {
                        return "PRD031";
                    }
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    if (isUpdateMode(header, pID) || isRetrieveMode(header, pID)) {
                        return "PRD032";
                    }

                }
                if (isAddMode(header, pID) || isUpdateMode(header, pID)) {
                    if (prod.getAllDescriptions() != null && prod.getAllDescriptions().size() > 0) {
                        for (DescriptionObject descObj : prod.getAllDescriptions()) {
                            // A language is looked up by code only when it carries no ID yet. A
                            // language that already has a positive ID is kept as given. The
                            // language IDs must be resolved before the alignment passes below,
                            // because those passes compare IDs by index.
                            if (descObj.getLanguage() != null && descObj.getLanguage().getID() <= 0) {
                                try {
                                    long id = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", descObj.getLanguage().getCode());
                                    descObj.getLanguage().setID(id);
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                    return "CUS019";
                                }
                            }
                        }
                    }
                    if (prod.getAllLongDescriptions() != null && prod.getAllLongDescriptions().size() > 0) {
                        for (DescriptionObject descObj : prod.getAllLongDescriptions()) {
                            if (descObj.getLanguage() != null && descObj.getLanguage().getID() <= 0) {
                                try {
                                    long id = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", descObj.getLanguage().getCode());
                                    descObj.getLanguage().setID(id);
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                    return "CUS019";
                                }
                            }
                        }
                    }

                    // keep short and long descriptions aligned by language
                    if (prod.getAllDescriptions() != null) {
                        for (int i = 0; i < prod.getAllDescriptions().size(); i++) {
                            // Long descriptions are matched to short ones by position, not by
                            // language lookup. Where the two lists disagree at index i, the short
                            // description is copied into the long list at that index. Example:
                            // short [EN, DE] with long [DE] gives long [EN, DE].
                            if (prod.getAllLongDescriptions() == null || i >= prod.getAllLongDescriptions().size() ||
                                    prod.getAllDescriptions().get(i).getLanguage().getID() != prod.getAllLongDescriptions().get(i).getLanguage().getID()) {
                                if (prod.getAllLongDescriptions() == null)
                                    prod.setAllLongDescriptions(new ArrayList());
                                DescriptionObject newDescObj = new DescriptionObject('I', prod.getAllDescriptions().get(i).getLanguage(),
                                        prod.getAllDescriptions().get(i).getDescription());
                                prod.getAllLongDescriptions().add(i, newDescObj);
                            }

                        }
                    }
                    if (prod.getAllLongDescriptions() != null) {
                        for (int i = 0; i < prod.getAllLongDescriptions().size(); i++) {
                            // This mirrors the pass above in the other direction, so that after
                            // both passes the two lists have the same length and the same language
                            // at every index. A long-only language gets a short description
                            // holding the long text.
                            if (prod.getAllDescriptions() == null || i >= prod.getAllDescriptions().size() ||
                                    prod.getAllLongDescriptions().get(i).getLanguage().getID() !=
                                            prod.getAllDescriptions().get(i).getLanguage().getID()) {
                                if (prod.getAllDescriptions() == null)
                                    prod.setAllDescriptions(new ArrayList());
                                DescriptionObject newDescObj = new DescriptionObject('I', prod.getAllLongDescriptions().get(i).getLanguage(),
                                        prod.getAllLongDescriptions().get(i).getDescription());
                                prod.getAllDescriptions().add(i, newDescObj);
                            }

                        }
                    }
                }

                // A new product without a description in the session language gets its code as
                // that description. The long description then defaults to that short description.
                // The short description must therefore be filled first.
                if (isAddMode(header, pID)) {
                    //check description object on product
                    if (prod.getDescription(session.getCurrentLanguage()) == null || (prod.getDescription(session.getCurrentLanguage()) != null &&
                            ("".equals(prod.getDescription(session.getCurrentLanguage()).getDescription()) || prod.getDescription(session.getCurrentLanguage()).getDescription() == null))) {
                        DescriptionObject dob = new DescriptionObject('I', session.getCurrentLanguage(),
                                prod.getCode());
                        if (prod.getAllDescriptions() == null || prod.getAllDescriptions().isEmpty()) {
                            ArrayList descr = new ArrayList();
                            descr.add(dob);
                            prod.setAllDescriptions(descr);
                        } else {
                            prod.getAllDescriptions().add(dob);
                        }
                    }
                    if (prod.getLongDescription(session.getCurrentLanguage()) == null || (prod.getLongDescription(session.getCurrentLanguage()) != null &&
                            ("".equals(prod.getLongDescription(session.getCurrentLanguage()).getDescription()) || prod.getLongDescription(session.getCurrentLanguage()).getDescription() == null))) {
                        DescriptionObject dobLong = new DescriptionObject('I', session.getCurrentLanguage(),
                                prod.getDescription(session.getCurrentLanguage()).getDescription());
                        if (prod.getAllLongDescriptions() == null || prod.getAllLongDescriptions().isEmpty()) {
                            ArrayList descrLong = new ArrayList();
                            descrLong.add(dobLong);
                            prod.setAllLongDescriptions(descrLong);
                        } else {
                            prod.getAllLongDescriptions().add(dobLong);
                        }
                    }
                    //check shortdescription
                    if (prod.getShortDescription() == null || "".equals(prod.getShortDescription()))
                        prod.setShortDescription(prod.getCode().substring(0,
                                Math.min(6, prod.getCode().length())));
                    if (prod.getRegistrationUnit() == null)
                        return "PRD034";
                    if (prod.getProductGroup() == null)
                        return "PRD036";
                    // Only type of merchandise 1 to 5 is accepted. Several rules below treat each
                    // of these values differently.
                    if (prod.getTypeOfMerchandise() <= 0)
                        return "PRD042";
                    if (prod.getTypeOfMerchandise() > 5)
                        return "PRD041";

                    if (prod.getColor() == null)
                        return "PRD043";
                    if (prod.getFabric() == null)
                        return "PRD045";
                    if (prod.getWashingProcess() == null)
                        return "PRD047";
                    if (prod.getSupplier() == null)
                        return "PRD049";
                    if (prod.getTaxGroups() == null || prod.getTaxGroups().isEmpty())
                        return "PRD012";

                }
                // The EAN number uniqueness check runs only when the plant has the EDIFAKT module
                // and the product has an ID. During an add whose code did not resolve, prod keeps
                // the ID set from pID.
                if (hasEdiFakt && prod.getID() > 0 && !pdProduct.isEANNumberUnique(prod.getID(), prod.getEANNumber()))
                    return "PRD033";
                if (prod.getRegistrationUnit() != null) {
                    try {
                        long id = HelperService.getIDByCode("REGISTRATIONUNIT", "CODE", "REGISTRATIONUNIT_ID", prod.getRegistrationUnit().getCode());
                        prod.getRegistrationUnit().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD035";
                    }
                }
                if (prod.getProductGroup() != null) {
                    try {
                        //set productgroup turnover groups
                        long id = HelperService.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", prod.getProductGroup().getCode());
                        // The product group is loaded, not just resolved, so that its active flag
                        // can be checked. The group's eight turnover groups are also copied onto
                        // the product, which replaces any turnover groups the request sent.
                        ProductGroup pg = new ProductGroup(id);
                        pdProductGroup.load(pg);
                        if (!pg.isActive())
                            return "PRD037";
                        prod.getProductGroup().setID(id);

                        prod.setRentTurnoverGroup(pg.getRentTurnoverGroup());
                        prod.setWashTurnoverGroup(pg.getWashTurnoverGroup());
                        prod.setWashCOGTurnoverGroup(pg.getWashCOGTurnoverGroup());
                        prod.setReplacementTurnoverGroup(pg.getReplacementTurnoverGroup());
                        prod.setSalesTurnoverGroup(pg.getSalesTurnoverGroup());
                        prod.setLossTurnoverGroup(pg.getLossTurnoverGroup());
                        prod.setAdvanceTurnoverGroup(pg.getAdvanceTurnoverGroup());
                        prod.setCorrectionsTurnoverGroup(pg.getCorrectionsTurnoverGroup());
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD015";
                    }
                }
                if (prod.getWeighingCategory() != null) {
                    try {
                        long id = HelperService.getIDByCode("WEIGHINGCATEGORY", "CODE", "WEIGHINGCATEGORY_ID", prod.getWeighingCategory().getCode());
                        WeighingCategory wc = new WeighingCategory(id);
                        pdWeighingCategory.load(wc);
                        if (!wc.isActive())
                            return "PRD040";
                        prod.getWeighingCategory().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD039";
                    }
                }


                // The type of merchandise cannot change on update. The stored value silently
                // replaces the incoming one, and the checks that follow use the stored type.
                if (isUpdateMode(header, pID) && prod.getTypeOfMerchandise() != product.getTypeOfMerchandise()) {
                    prod.setTypeOfMerchandise(product.getTypeOfMerchandise());
                }
                // Exchange method 1 is not allowed for type 3. For type 5 it is forced to 1. This
                // order matters: type 5 is set to 1 only after the type-3 rejection, so a type-5
                // product is never refused here.
                if (prod.getExchangeMethod() == 1 &&
                        prod.getTypeOfMerchandise() == 3) {
                    return "PRD056";
                }
                if (prod.getTypeOfMerchandise() == 5)
                    prod.setExchangeMethod(1);
                // An exchange method below 1 counts as unset. It becomes 3, except for type 2 or
                // when settlement is active, where it becomes 1.
                if (prod.getExchangeMethod() < 1) {
                    if (prod.getTypeOfMerchandise() != 2 && !useSettlement)
                        prod.setExchangeMethod(3);
                    else
                        prod.setExchangeMethod(1);
                }
                if (isAddMode(header, pID) && prod.getTypeOfMerchandise() == 2 && prod.getFinishingCode() == null) {
                    return "PRD057";
                }
                // Only type 2 keeps a finishing code, or type 1 when the plant has the mat
                // interface. For every other product the finishing code is cleared. A code that
                // already has a positive ID is loaded directly, without a lookup by code.
                if ((prod.getTypeOfMerchandise() == 2 ||
                        (hasMatInterface && prod.getTypeOfMerchandise() == 1)) && prod.getFinishingCode() != null) {
                    try {
                        FinishingCode fc = new FinishingCode();
                        long id = prod.getFinishingCode().getID();
                        if (prod.getFinishingCode().getID() <= 0) {
                            id = HelperService.getIDByCode("FINISHINGCODE", "FINISHINGCODE", "FINISHINGCODE_ID", prod.getFinishingCode().getCode());
                            fc.setID(id);
                        } else fc.setID(prod.getFinishingCode().getID());
                        pdFinishingCode.load(fc);
                        if (!fc.isActive())
                            return "PRD059";
                        prod.getFinishingCode().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD058";
                    }
                } else prod.setFinishingCode(null);
                // The soil count method must lie in 0 to 3, and the put-up type in 0 to 5.
                if (prod.getSoilCountMethod() > 3 || prod.getSoilCountMethod() < 0)
                    return "PRD060";
                if (prod.getTypeOfMerchandise() == 5)
                    prod.setSoilCountMethod(0);
                if (prod.getPutUpType() > 5 || prod.getPutUpType() < 0)
                    return "PRD061";
                if (prod.getTypeOfMerchandise() == 5)
                    prod.setSoilCountMethod(1);
                // The maximum number of washes must lie in 0 to 999. For types 3 and 4 it is
                // forced to 0 after the range check, so an out-of-range value is still rejected
                // for those types.
                if (prod.getMaxWashes() < 0 || prod.getMaxWashes() > 999)
                    return "PRD062";
                if (prod.getTypeOfMerchandise() == 3 || prod.getTypeOfMerchandise() == 4)
                    prod.setMaxWashes(0);

                if (prod.getColor() != null) {
                    try {
                        long id = HelperService.getIDByCode("COLOR", "CODE", "COLOR_ID", prod.getColor().getCode());
                        prod.getColor().setID(id);
                        // Type 4 requires the color, and likewise the fabric below, to be flagged
                        // for emblem use. The color is loaded only for this check.
                        if (prod.getTypeOfMerchandise() == 4) {
                            Color color = new Color(id);
                            pdColor.load(color);
                            if (!color.isUsedForEmblem())
                                return "PRD069";
                        }
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD044";
                    }
                }
                if (prod.getFabric() != null) {
                    try {
                        long id = HelperService.getIDByCode("FABRIC", "CODE", "FABRIC_ID", prod.getFabric().getCode());
                        prod.getFabric().setID(id);
                        if (prod.getTypeOfMerchandise() == 4) {
                            Fabric fabric = new Fabric(id);
                            pdFabric.load(fabric);
                            if (!fabric.isUsedForEmblem())
                                return "PRD0691";
                        }
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD046";
                    }
                }

                if (prod.getWashingProcess() != null) {
                    try {
                        long id = HelperService.getIDByCode("WASHINGPROCESS", "CODE", "WASHINGPROCESS_ID", prod.getWashingProcess().getCode());
                        prod.getWashingProcess().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD048";
                    }
                }
                if (prod.getSupplier() != null) {
                    try {
                        // The supplier is looked up by its supplier number, not by a code.
                        long id = HelperService.getIDByCode("SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID", Long.valueOf(prod.getSupplier().getSupplierNumber()));
                        prod.getSupplier().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD050";
                    }
                }

                if (prod.getTypeOfMerchandise() == 1 && prod.isDefAutoReplacement()) {
                    // For type 1 with auto replacement defined, the value must lie in 0.01 to
                    // 9.99. The stored value is then set to 0.0.
                    if (prod.getAutoReplacement() < 0.01 || prod.getAutoReplacement() > 9.99)
                        return "PRD051";
                    prod.setAutoReplacement(0.0);
                }
                if (prod.getTypeOfMerchandise() != 4 && prod.getTypeOfMerchandise() != 5) {
                    // A negative minimum turnaround is rejected only when it is defined. A value
                    // above 99.99 is rejected in every case. For types 4 and 5 the turnaround is
                    // forced to 0.
                    if ((prod.isDefMinTurnOver() && prod.getMinimumTurnAround() < 0) ||
                        (prod.getMinimumTurnAround() > 99.99)) {
                        return "PRD052";
                    }
                } else prod.setMinimumTurnAround(0);

                ArrayList<TaxGroup> tgs = new ArrayList<>();
                // The first tax group must be non-null, or the whole list is ignored. The
                // product's tax groups are then replaced with the resolved list, which is empty
                // when the list was ignored.
                if(prod.getTaxGroups() != null && prod.getTaxGroups().size() > 0 && prod.getTaxGroups().get(0) != null) {
                    for (TaxGroup tg : prod.getTaxGroups()) {
                        try {
                            long id = HelperService.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID", tg.getCode());
                            long countryID = -1;
                            TaxGroup taxGroup = null;
                            // A tax group with a country code is resolved by code and country
                            // together. Without a country code, the group is built from the ID
                            // looked up by code alone.
                            if(tg.getCountry() != null && tg.getCountry().getCode() != null && !"".equals(tg.getCountry().getCode()))
                            {
                                try {
                                    // country id
                                    countryID = HelperService.getIDByCode("COUNTRY", "CODE", "COUNTRY_ID", tg.getCountry().getCode());
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                    return "CUS018";
                                }
                                taxGroup = pdTaxGroup.getTaxGroupForCode(tg.getCode(), countryID);
                                if(taxGroup == null)
                                    return "PRD098";
                            }
                            else
                                taxGroup = new TaxGroup(id);
                            pdTaxGroup.load(taxGroup);
                            if (!taxGroup.isActive())
                                return "PRD014";

                            // When turnover groups and EU tax definition are both active, an
                            // update may not change the product's single tax group. The comparison
                            // uses prod's current tax group, which the loop overwrites with each
                            // resolved group.
                            if (isUpdateMode(header, pID) && !(product.getTaxGroup() == null) &&
                                    prod.getTaxGroup().getID() != product.getTaxGroup().getID() && useTurnoverGroup && taxDefinitionEU)
                                return "PRD020";

                            // The product's single tax group ends up as the last group in the
                            // list.
                            prod.setTaxGroup(taxGroup);
                            tgs.add(taxGroup);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD013";
                        }
                    }
                }
                prod.setTaxGroups(tgs);

                if (prod.getVolumeUnits() < 0 || prod.getVolumeUnits() > 999)
                    return "PRD055";

                if(prod.getPackingSequence() < 0 || prod.getPackingSequence() > 999999)
                    return "PRD054";

                // The invoice column is kept only when rent specification is active. A positive
                // column must then have a line number configured in lineNoForColumn. Column 0
                // means no column.
                if (!useRentSpecification)
                    prod.setInvoiceColumn(0);
                else if (prod.getInvoiceColumn() > 0 && lineNoForColumn[prod.getInvoiceColumn() - 1] == 0)
                    return "PRD053";
                // On update, passive stock recording that was on cannot be switched off
                // explicitly.
                if (isUpdateMode(header, pID) && product.isRecordPassiveStock()
                        && prod.isDefRecordPassive() && !prod.isRecordPassiveStock())
                    return "PRD063";
                // When passive stock recording is neither defined nor set, it follows the plant's
                // keep-stock setting for types 1 to 3. It is always off for types 4 and 5.
                if (!prod.isDefRecordPassive() && !prod.isRecordPassiveStock()) {
                    if (prod.getTypeOfMerchandise() == 1) {
                        prod.setRecordPassiveStock(keep_Linen_Stock);
                    } else if (prod.getTypeOfMerchandise() == 2) {
                        prod.setRecordPassiveStock(keep_Garment_Stock);
                    } else if (prod.getTypeOfMerchandise() == 3) {
                        prod.setRecordPassiveStock(keep_Disp_Stock);
                    } else if (prod.getTypeOfMerchandise() == 4) {
                        prod.setRecordPassiveStock(false);
                    } else if (prod.getTypeOfMerchandise() == 5) {
                        prod.setRecordPassiveStock(false);
                    }

                }
                if (prod.getTypeOfMerchandise() == 4 || prod.getTypeOfMerchandise() == 5)
                    prod.setOccupancyRelated(false);

                if (prod.getTypeOfMerchandise() >= 3 && prod.getTypeOfMerchandise() <= 5)
                    prod.setUniquePoolItem(false);


                if(prod.getSizeType()!=null) {
                    try {
                        long id = HelperService.getIDByCode("SIZETYPE", "CODE", "SIZETYPE_ID", prod.getSizeType().getCode());
                        prod.getSizeType().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD025";
                    }
                }
                else if(isAddMode(header, pID)){
                    return "PRD0251";
                }
                if (prod.getTypeOfMerchandise() >= 4 && prod.getTypeOfMerchandise() <= 5)
                    prod.setSpecialSize(true);

                if (prod.getTypeOfMerchandise() >= 4 && prod.getTypeOfMerchandise() <= 5 || prod.getTypeOfMerchandise() == 2)
                    prod.setSquareMeters(0.0);

                // The three modification group kinds, 0 to 2, are checked in order. The first
                // non-empty error code stops processing.
                String codeError = getModificationGroups(prod, 0);
                if (!"".equals(codeError))
                    return codeError;
                codeError = getModificationGroups(prod, 1);
                if (!"".equals(codeError))
                    return codeError;

                codeError = getModificationGroups(prod, 2);
                if (!"".equals(codeError))
                    return codeError;
                //check pack content
                if (isUpdateMode(header, pID) && !prod.isPack() && product.isPack()) {
                    if (pdPackContents.isProductaPackContent(pID))
                        return "PRD065";
                }
                // Types 4 and 5 carry no packing amount and no theoretical weight.
                if (prod.getTypeOfMerchandise() == 4 || prod.getTypeOfMerchandise() == 5) {


                    prod.setPackingAmount((short) 0);
                    prod.setTheoreticalWeight(0);


                }
                if (prod.getPackingAmount() > 999999)
                    return "PRD081";
                if (isAddMode(header, pID) && prod.getEmblemProduct() == null && prod.getTypeOfMerchandise() == 4)
                    return "PRD066";
                // Emblem details are required in add mode for type 4. When emblem details are
                // present, the emblem type must be 1, 2 or 3 whatever the merchandise type. The
                // colors and font are replaced by the loaded objects, and the emblem takes the
                // product's ID.
                if (prod.getEmblemProduct() != null) {
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getEmblemType() == 0 && prod.getTypeOfMerchandise() == 4)
                        return "PRD068";
                    if (prod.getEmblemProduct().getEmblemType() != 1 && prod.getEmblemProduct().getEmblemType() != 2
                            && prod.getEmblemProduct().getEmblemType() != 3)
                        return "PRD067";
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getTextColor() == null && prod.getTypeOfMerchandise() == 4)
                        return "PRD043";
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getBorderColor() == null && prod.getTypeOfMerchandise() == 4)
                        return "PRD043";
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getFont() == null && prod.getTypeOfMerchandise() == 4)
                        return "PRD072";

                    if (prod.getEmblemProduct().getTextColor() != null) {
                        try {
                            long idColor = HelperService.getIDByCode("COLOR", "CODE", "COLOR_ID", prod.getEmblemProduct().getTextColor().getCode());
                            Color color = new Color(idColor);
                            pdColor.load(color);
                            if(!color.isUsedForEmblem())
                                return "PRD069";
                            prod.getEmblemProduct().setTextColor(color);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD044";
                        }
                    }
                    if (prod.getEmblemProduct().getBorderColor() != null) {
                        try {
                            long idColor = HelperService.getIDByCode("COLOR", "CODE", "COLOR_ID", prod.getEmblemProduct().getBorderColor().getCode());
                            Color color = new Color(idColor);
                            pdColor.load(color);
                            if(!color.isUsedForEmblem())
                                return "PRD069";
                            prod.getEmblemProduct().setBorderColor(color);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD044";
                        }
                    }
                    if (prod.getEmblemProduct().getFont() !=null) {
                        try {
                            // The emblem font is looked up by its description, not by a code.
                            long id = HelperService.getIDByCode("EMBLEMFONT", "DESCRIPTION", "EMBLEMFONT_ID", prod.getEmblemProduct().getFont().getDescription());
                            EmblemFont ef = new EmblemFont(id);
                            pdEmblemFont.load(ef);
                            if(!ef.isActive())
                                return "PRD071";
                            prod.getEmblemProduct().setFont(ef);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD070";
                        }
                    }
                    prod.getEmblemProduct().setID(prod.getID());
                }

                if(isAddMode(header, pID) && prod.getAllProductFinishingMethods() == null && prod.getTypeOfMerchandise() == 4)
                    return "PRD074";
                if(isAddMode(header, pID) && prod.getAllProductSizes() == null && prod.getTypeOfMerchandise() == 4)
                    return "PRD076";
                // Finishing methods are validated one by one. The request flags each entry as an
                // insert or a delete by comparing it with the stored product. If every entry ends
                // up flagged for delete, the product would be left without finishing methods, so
                // it is rejected.
                if (prod.getAllProductFinishingMethods() != null && !prod.getAllProductFinishingMethods().isEmpty()) {
                    boolean hasAllFinishingMethodMarkedForRemove = true;
                    Iterator listFM = prod.getAllProductFinishingMethods().iterator();
                    while (listFM.hasNext()) {
                        ProductFinishingMethod prodFM = (ProductFinishingMethod) listFM.next();
                        if (prodFM.getCode() == null)
                            return "PRD029";
                        try {
                            long id = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", prodFM.getCode());
                            FinishingMethod fm = new FinishingMethod(id);
                            pdFinishingMethod.load(fm);
                            if(!fm.isActive())
                                return "PRD073";
                            if(prodFM.getWebServiceTransaction() != null) {
                                boolean isDefined  = isFMDefined(product, prodFM.getCode());
                                if (prodFM.getWebServiceTransaction().getWebservicetype().equals("New") && isDefined)
                                    return "PRD075";
                                if ((prodFM.getWebServiceTransaction().getWebservicetype().equals("New")
                                    || prodFM.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate"))
                                        && !isDefined)
                                    prodFM.setDbFlag('I');
                                // Removal applies only to an existing product whose stored list
                                // has at least one method that matches this code.
                                if (pID > 0 && prodFM.getWebServiceTransaction().getWebservicetype().equals("Remove") &&
                                        isDefined && product.getAllProductFinishingMethods() != null && product.getAllProductFinishingMethods().size() >= 1)
                                    prodFM.setDbFlag('D');
                            }
                            prodFM.setID(id);
                            prodFM.setProduct(prod);
                            if(prodFM.getDbFlag() != 'D')
                                hasAllFinishingMethodMarkedForRemove = false;
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD029";
                        }

                    }
                    if(hasAllFinishingMethodMarkedForRemove)
                        return "PRD074";
                }

                if(prod.getAllProductSizes() != null && !prod.getAllProductSizes().isEmpty())
                {
                    boolean hasAllSizesMarkedForRemove = true;
                    Iterator listSD = prod.getAllProductSizes().iterator();
                    // seqMax begins at the highest stored sequence number. It stays 0 when that
                    // lookup fails. Each inserted size takes the next number, so two new sizes
                    // after a maximum of 4 get 5 and 6.
                    int seqMax = 0;
                    try {
                        ProductSize ps = new ProductSize();
                        ps.setProduct(prod);
                        seqMax = pdProductSize.getMaxSequenceNumber(ps);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    setAllProductSizesToInactiveForAMMCustom(prod);
                    while (listSD.hasNext()) {
                        ProductSize prodSize = (ProductSize) listSD.next();
                        if (prodSize.getCode() == null)
                            return "PRD024";
                        try {
                            long id = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", prodSize.getCode());
                            SizeDefinition sd = new SizeDefinition(id);
                            pdSizeDefinition.load(sd);
                            if(!sd.isUsedForEmblem() && prod.getTypeOfMerchandise() == 4)
                                return "PRD077";
                            ProductSize productSize = isProdSizeDefined(product, sd.getCode());

                            if(productSize != null && (prodSize.getWebServiceTransaction().getWebservicetype().equals("New")))
                                return "PRD078";
                            prodSize.setProduct(prod);
                            prodSize.setID(id);

                            if((prodSize.getWebServiceTransaction().getWebservicetype().equals("New") ||
                                    (productSize == null &&
                                    prodSize.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate")))) {
                                prodSize.setDbFlag('I');
                                try {
                                    seqMax++;
                                    prodSize.setSequenceNumber((short) seqMax);
                                    // A value of -1 in packing amount, square meters or
                                    // theoretical weight means not supplied. New sizes get
                                    // defaults of 1 and 0.0, while updated sizes keep the stored
                                    // values.
                                    if(prodSize.getPackingAmount() == -1)
                                        prodSize.setPackingAmount(1);
                                    if(prodSize.getSquareMeters() == -1)
                                        prodSize.setSquareMeters(0.0);
                                    prodSize.setActive(true);
                                }
                                catch(Exception ex)
                                {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                }
                            }
                            if (isUpdateMode(header, pID) && productSize != null && (prodSize.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate")
                                || prodSize.getWebServiceTransaction().getWebservicetype().equals("Update"))) {
                                prodSize.setDbFlag('U');
                                prodSize.setSequenceNumber(productSize.getSequenceNumber());
                                if (!prodSize.isSpecialSizeDefined())
                                    prodSize.setSpecialSize(productSize.isSpecialSize());
                                if(prodSize.getPackingAmount() == -1)
                                    prodSize.setPackingAmount(productSize.getPackingAmount());
                                if(prodSize.getSquareMeters() == -1)
                                    prodSize.setSquareMeters(productSize.getSquareMeters());
                                if(prodSize.getTheoreticalWeight() == -1)
                                    prodSize.setTheoreticalWeight(productSize.getTheoreticalWeight());

                                    // With the AMMCUSTOM module an updated size is always
                                    // reactivated. Otherwise it keeps its stored active flag.
                                    prodSize.setActive(hasModule(ABSModules.AMMCUSTOM) ? true : productSize.isActive());
                            }
                            // A size is removed only while the stored product has more than one
                            // size, so the last size cannot be deleted this way.
                            if (pID > 0 && "Remove".equals(prodSize.getWebServiceTransaction().getWebservicetype()) && productSize != null
                                    && product.getAllProductSizes() != null && product.getAllProductSizes().size() > 1)
                                prodSize.setDbFlag('D');
                            if(!prod.isSpecialSize() && isChangedSpecialProdSize(product, prodSize.getCode(), prod.isSpecialSize()))
                                return "PRD080";
                            if(prodSize.getPackingAmount() > 999999)
                                return "PRD081";
                            if(prod.getTypeOfMerchandise() == 4 || prod.getTypeOfMerchandise() == 5)
                                prodSize.setTheoreticalWeight(0);
                            if(prodSize.getDbFlag() != 'D')
                                hasAllSizesMarkedForRemove = false;
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD024";
                        }

                    }
                    // Rejected when every submitted size is flagged for delete, the same rule as
                    // for finishing methods.
                    if(hasAllSizesMarkedForRemove)
                        return "PRD076";
                }

                // Pack contents are only allowed on a product marked as a pack.
                if(!prod.isPack() && prod.getAllPackContents()!= null && prod.getAllPackContents().size() > 0)
                    return "PRD082";

                String codeErr = fillPackContents(prod);
                if (!"".equals(codeErr))
                    return codeErr;

                long imageID = -1;
                if (prod.getImage() != null && prod.getImage().getWebServiceTransaction() != null)
                {
                    // Retrieve is not accepted as an image action inside a product request. Remove
                    // only detaches the image from the product.
                    if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("Retrieve")) {
                        return "ABS006";
                    }
                    else if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("Remove")) {
                        prod.setImage(null);
                    } else {
                        if(prod.getImage().getWebServiceTransaction().getWebservicetype().equals("New")
                        && (prod.getImage().getImageName() == null || "".equals(prod.getImage().getImageName())))
                            prod.getImage().setImageName(prod.getImage().getCode());
                        try {
                            // The image is looked up with image type 1. If the lookup succeeds in
                            // New mode, the image already exists and the request is rejected. Any
                            // other lookup failure is tolerated except in Update mode, and leaves
                            // the image to be created below.
                            imageID = HelperService.getIDByCode("IMAGE", "IMAGE_ID", "CODE",
                                    prod.getImage().getCode(), "IMAGETYPE", 1L);
                            if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("New")) {
                                return "PRD091";
                            }
                            else
                            {
                                prod.getImage().setID(imageID);
                                pdImage.load(prod.getImage());
                            }
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("Update"))
                                return "PRD094";

                        }

                        try {
                            // An image without an ID is created and then referenced by its new ID
                            // alone. An existing image has its session-language description stored
                            // when one is given.
                            if (prod.getImage().getID() < 0) {
                                prod.getImage().setImageType(1);
                                imageID = pdImage.create(prod.getImage());
                                prod.setImage(new Image(imageID));
                            } else if (prod.getImage().getDescription(session.getCurrentLanguage()) != null && !""
                                .equals(prod.getImage().getDescription(session.getCurrentLanguage()).getDescription())) {
                                DescriptionObject dob = new DescriptionObject('U', session.getCurrentLanguage(),
                                        prod.getImage().getDescription(session.getCurrentLanguage()).getDescription());
                                prod.getImage().addDescription(dob);
                                pdImage.store(prod.getImage());
                            }
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD101";
                        }
                    }
                }
                if (prod.getDefaultQualityGrade() != null) {
                    try {
                        long id = HelperService.getIDByCode("QUALITYGRADE", "CODE", "QUALITYGRADE_ID", prod.getDefaultQualityGrade().getCode());
                        QualityGrade qg = new QualityGrade(id);
                        qg.setCode(prod.getDefaultQualityGrade().getCode());
                        prod.setDefaultQualityGrade(qg);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD095";
                    }
                }
                if (prod.getProductRanking() != null && prod.getProductRanking().getRanking() != null) {
                    try {
                        long id = HelperService.getIDByCode("PRODUCTRANKING", "RANKING", "PRODUCTRANKING_ID", prod.getProductRanking().getRanking());
                        ProductRanking pr = new ProductRanking(id);
                        pr.setRanking(prod.getProductRanking().getRanking());
                        prod.setProductRanking(pr);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD096";
                    }
                }
                // -999 marks a fulfillment group that was not supplied. When a value is supplied
                // and the apparel interface module is present, it must be 1, 3 or 4.
                if(prod.getFulFillmentGroup() != -999 && hasModule(ABSModules.APPARELINTERFACE))
                {
                    if (prod.getFulFillmentGroup() != 1 && prod.getFulFillmentGroup() != 3
                            && prod.getFulFillmentGroup() != 4)
                        return "PRD097";
                }
                // -999 marks a missing confirm-on-PDA value, and that value is required.
                if(prod.getConfirmProductOnPda() == -999)
                    return "PRD099";
                try {
                    if (isAddMode(header, pID)) {
                        // A new product without a quality grade gets the high-priority grade. The
                        // first flag is false for types 1, 2 and 5 and true for types 3 and 4. A
                        // failed lookup leaves the grade null and does not stop the create.
                        if (prod.getDefaultQualityGrade() == null) {
                            if (prod.getTypeOfMerchandise() == 5 || prod.getTypeOfMerchandise() == 1
                                    || prod.getTypeOfMerchandise() == 2)
                                try {
                                    prod.setDefaultQualityGrade(pdQualityGrade.getQualityGradeForHighPriority(false, false));
                                }
                                catch(Exception ex)
                                {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                }
                            if (prod.getTypeOfMerchandise() == 3 || prod.getTypeOfMerchandise() == 4 )
                                try {
                                    prod.setDefaultQualityGrade(pdQualityGrade.getQualityGradeForHighPriority(true, false));
                                }
                                catch(Exception ex)
                                {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                }
                        }
                        pdProduct.create(prod);
                    }
                    if (isUpdateMode(header, pID)) {
                        // The update carries over the stored timestamp and parent product, because
                        // the request does not supply them.
                        prod.setTimestamp(product.getTimestamp());
                        prod.setParentProduct(product.getParentProduct());
                        pdProduct.store(prod);
                    }
                    // The code is cleared on the result object after saving. Callers therefore see
                    // "" as the code of stored products in prodResult.
                    prod.setCode("");
                    prodResult.add(prod);

                }
                catch(Exception ex)
                {
                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    return "PRD100";
                }

            }
            return "";
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return "PRD100";
        }
    }
}
