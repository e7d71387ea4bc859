/*
 * Parses attachment navigation data into six name-sorted lists: categories, manufacturers and
 * models, each for both ATT and FITS. setUp hands the response object to ParseData, which fills
 * whichever of the six arrays are present and sorts each one with ComparatorSortListByName. When
 * the helper is built for categories only, getCacheObject supplies a category cache tied to the
 * industry; otherwise no cache is used. The getters wrap a chosen list in a helper object carrying
 * this helper's success flag and message, or reduce it to plain names.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.cache.AttachmentCategoryCache;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.enums.Industry;

public class AttachmentNavigationHelper extends JSONHelperWrapper
{
	private static final long	serialVersionUID		= 1L;

	// ----- JSON keys
	private static final String B_HAS_CHILDREN			= "bHasChildren";
	private static final String N_CATEGORY_ID			= "nCategoryID";
	private static final String S_CATEGORY_NAME			= "sCategoryName";
	private static final String S_MANUFACTURER_NAME		= "sManufacturerName";
	private static final String S_MODEL					= "sModel";

	// ----- Application keys
	public static final String	S_ATT_CATEGORY_ID		= "sATTCategoryID";
	public static final String	S_ATT_MANUFACTURER		= "sATTManufacturer";
	public static final String	S_ATT_MODEL				= "sATTModel";
	public static final String	S_FITS_CATEGORY			= "sFITSCategory";
	public static final String	S_FITS_MANUFACTURER		= "sFITSManufacturer";
	public static final String	S_FITS_MODEL			= "sFITSModel";
	public static final String	S_CRMID					= "sCRMID";
	public static final String	S_GROUP_NAME			= "sGroupName";
	
	// ----- Industry the navigation belongs to
	private Industry			eIndustry;

	// ----- JSON array keys
	private static final String	ARR_ATT_CATEGORIES		= "arrATTCategories";
	private static final String	ARR_ATT_MANUFACTURERS	= "arrATTManufacturers";
	private static final String	ARR_ATT_MODELS			= "arrATTModels";
	private static final String	ARR_FITS_CATEGORIES		= "arrFITSCategories";
	private static final String	ARR_FITS_MANUFACTURERS	= "arrFITSManufacturers";
	private static final String	ARR_FITS_MODELS			= "arrFITSModels";

	/**
	 * The lists start empty and ParseData only appends, so parsing twice on one helper duplicates
	 * entries.
	 */
	public ArrayList<Category>	arrATTCategories		= new ArrayList<Category>();
	public ArrayList<Manufacturer>	arrATTManufacturers		= new ArrayList<Manufacturer>();
	public ArrayList<Model>		arrATTModels			= new ArrayList<Model>();
	public ArrayList<Category>	arrFITSCategories		= new ArrayList<Category>();
	public ArrayList<Manufacturer>	arrFITSManufacturers	= new ArrayList<Manufacturer>();
	public ArrayList<Model>		arrFITSModels			= new ArrayList<Model>();

	// ----- When set, only categories are loaded and the category cache is used.
	private boolean				bJustCategories;

	/**
	 * Used for getting Navigation Information from the web service.
	 */
	public AttachmentNavigationHelper( Industry eIndustry )
	{
		// The industry is read only by getCacheObject, to scope the category cache.
		this.eIndustry = eIndustry;
	}

	/**
	 * Used for getting Category Navigation Information from either the web
	 * service or cache.
	 */
	public AttachmentNavigationHelper( boolean bJustCategories, Industry eIndustry )
	{
		this.bJustCategories = bJustCategories;
		this.eIndustry = eIndustry;
	}

	@Override
	public AttachmentCategoryCache getCacheObject( Context context )
	{
		// Only the categories-only constructor can set bJustCategories; with the other constructor
		// it stays false and null is returned, so no cache is used.
		if( bJustCategories )
		{
			return new AttachmentCategoryCache( context, eIndustry );
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setUp( JSONObject jsnObject ) throws JSONException
	{
		ParseData( jsnObject );
	}

	@Override
	public JSONObject extractJSONObject( String sJson ) throws JSONException
	{
		return new JSONObject( sJson );
	}

	@Override
	public void determineSuccessOnData( int nStatusCode ) throws JSONException
	{
		// Success depends only on an HTTP 200 status; sMessage is left unchanged.
		if( nStatusCode == 200 )
		{
			bSuccess = true;
		}
		else
		{
			bSuccess = false;
		}
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		return false;
	}

	public void ParseData( JSONObject jObj ) throws JSONException
	{
		boolean bHasChild;
		int nCategoryID;
		String sCategoryName, sManufacturerName, sModel;
		Category oCategory;
		Manufacturer oManufacturer;
		Model oModel;
		
		// isNull is true both for a missing key and for an explicit JSON null, so an absent list
		// is skipped and its array keeps its earlier contents.
		if( !jObj.isNull( ARR_ATT_CATEGORIES ) )
		{
			JSONArray arrATTCategoryJSON = jObj.getJSONArray( ARR_ATT_CATEGORIES );
			if( arrATTCategoryJSON != null )
			{
				for( int i = 0; i < arrATTCategoryJSON.length(); i++ )
				{
					JSONObject oTempAttJSONObj = arrATTCategoryJSON.getJSONObject( i );
					oCategory = new Category();
		
					// Only the flat level is read here; nested children are never parsed, so
					// SubCategories stays null.
					oCategory.SubCategories = null;
					// These getters throw JSONException when a key is missing, so one incomplete
					// entry aborts the whole parse and leaves the lists filled so far as they are.
					bHasChild = oTempAttJSONObj.getBoolean( B_HAS_CHILDREN );
					nCategoryID = oTempAttJSONObj.getInt( N_CATEGORY_ID );
					sCategoryName = oTempAttJSONObj.getString( S_CATEGORY_NAME );
		
					oCategory.HasChildren = bHasChild;
					oCategory.CategoryID = nCategoryID;
					oCategory.CategoryName = sCategoryName;
					arrATTCategories.add( oCategory );
				}
				// Sorting runs after every entry of this list is added; names "Forks" and
				// "Buckets" end up as "Buckets", "Forks". String.compareTo is case-sensitive, so
				// all uppercase initials sort before lowercase ones.
				Collections.sort( arrATTCategories, new ComparatorSortListByName() );
			}
		}			
		if( !jObj.isNull( ARR_ATT_MANUFACTURERS ) )
		{
			JSONArray arrATTCategoryJSON = jObj.getJSONArray( ARR_ATT_MANUFACTURERS );
			if( arrATTCategoryJSON != null )
			{
				for( int i = 0; i < arrATTCategoryJSON.length(); i++ )
				{
					JSONObject oTempAttJSONObj = arrATTCategoryJSON.getJSONObject( i );
					oManufacturer = new Manufacturer();
		
					// Manufacturer entries carry only a name; no ID is read.
					sManufacturerName = oTempAttJSONObj.getString( S_MANUFACTURER_NAME );
		
					oManufacturer.ManufacturerName = sManufacturerName;
					arrATTManufacturers.add( oManufacturer );
				}
				Collections.sort( arrATTManufacturers, new ComparatorSortListByName() );
			}
		}
		if( !jObj.isNull( ARR_ATT_MODELS ) )
		{
			JSONArray arrATTCategoryJSON = jObj.getJSONArray( ARR_ATT_MODELS );
			if( arrATTCategoryJSON != null )
			{
				for( int i = 0; i < arrATTCategoryJSON.length(); i++ )
				{
					JSONObject oTempAttJSONObj = arrATTCategoryJSON.getJSONObject( i );
					oModel = new Model();
		
					sModel = oTempAttJSONObj.getString( S_MODEL );
		
					oModel.ModelName = sModel;
					arrATTModels.add( oModel );
				}
				Collections.sort( arrATTModels, new ComparatorSortListByName() );
			}
		}		
		// FITS categories are read with the same keys as ATT categories but go into their own
		// list.
		if( !jObj.isNull( ARR_FITS_CATEGORIES ) )
		{
			JSONArray arrATTCategoryJSON = jObj.getJSONArray( ARR_FITS_CATEGORIES );
			if( arrATTCategoryJSON != null )
			{
				for( int i = 0; i < arrATTCategoryJSON.length(); i++ )
				{
					JSONObject oTempAttJSONObj = arrATTCategoryJSON.getJSONObject( i );
					oCategory = new Category();
		
					oCategory.SubCategories = null;
		
					bHasChild = oTempAttJSONObj.getBoolean( B_HAS_CHILDREN );
					nCategoryID = oTempAttJSONObj.getInt( N_CATEGORY_ID );
					sCategoryName = oTempAttJSONObj.getString( S_CATEGORY_NAME );
		
					oCategory.HasChildren = bHasChild;
					oCategory.CategoryID = nCategoryID;
					oCategory.CategoryName = sCategoryName;
					arrFITSCategories.add( oCategory );
				}
				Collections.sort( arrFITSCategories, new ComparatorSortListByName() );
			}
		}				
		if( !jObj.isNull( ARR_FITS_MANUFACTURERS ) )
		{
			JSONArray arrATTCategoryJSON = jObj.getJSONArray( ARR_FITS_MANUFACTURERS );
			if( arrATTCategoryJSON != null )
			{
				for( int i = 0; i < arrATTCategoryJSON.length(); i++ )
				{
					JSONObject oTempAttJSONObj = arrATTCategoryJSON.getJSONObject( i );
					oManufacturer = new Manufacturer();
		
					sManufacturerName = oTempAttJSONObj.getString( S_MANUFACTURER_NAME );
		
					oManufacturer.ManufacturerName = sManufacturerName;
					arrFITSManufacturers.add( oManufacturer );
				}
				Collections.sort( arrFITSManufacturers, new ComparatorSortListByName() );
			}
		}			
		if( !jObj.isNull( ARR_FITS_MODELS ) )
		{
			JSONArray arrATTCategoryJSON = jObj.getJSONArray( ARR_FITS_MODELS );
			if( arrATTCategoryJSON != null )
			{
				for( int i = 0; i < arrATTCategoryJSON.length(); i++ )
				{
					JSONObject oTempAttJSONObj = arrATTCategoryJSON.getJSONObject( i );
					oModel = new Model();
		
					sModel = oTempAttJSONObj.getString( S_MODEL );
		
					oModel.ModelName = sModel;
					arrFITSModels.add( oModel );
				}
				Collections.sort( arrFITSModels, new ComparatorSortListByName() );
			}
		}		
	}

	/**
	 * Chooses the name field by the runtime type of the first argument and casts the second to the
	 * same type, which holds because each sort runs over a list of a single type.
	 */
	public class ComparatorSortListByName implements Comparator<Object>
	{
		@Override
		public int compare( Object o1, Object o2 )
		{
			if( o1 instanceof Category )
			{
				Category item1 = (Category) o1;
				Category item2 = (Category) o2;

				return item1.CategoryName.compareTo( item2.CategoryName );
			}
			if( o1 instanceof Manufacturer )
			{
				Manufacturer item1 = (Manufacturer) o1;
				Manufacturer item2 = (Manufacturer) o2;
	
				return item1.ManufacturerName.compareTo( item2.ManufacturerName );
			}
			if( o1 instanceof Model )
			{
				Model item1 = (Model) o1;
				Model item2 = (Model) o2;
	
				return item1.ModelName.compareTo( item2.ModelName );
			}
			else
			{
				// ParseData never reaches this branch, since every list it sorts holds Category,
				// Manufacturer or Model objects.
				return 14;
			}
		}
	}
	
	public CategoryHelper getCategories( boolean bFits )
	{
		// The returned helper holds the same list instance, so changes made through it show up in
		// this helper too.
		CategoryHelper catHelper = new CategoryHelper();
		catHelper.bSuccess = this.bSuccess;
		catHelper.sMessage = this.sMessage;
		catHelper.lCategories = bFits ? this.arrFITSCategories : this.arrATTCategories;
		return catHelper;
	}
	
	public ArrayList<String> getArrayListOfCategories( boolean bFits )
	{
		// Names come from getName on each item, in the sorted order of the chosen list.
		ArrayList<Category> arrCategories = getCategories( bFits ).lCategories;
		ArrayList<String> arrStringCategories = new ArrayList<String>();
		for( Category cat : arrCategories )
		{
			arrStringCategories.add( cat.getName() );
		}
		return arrStringCategories;
	}
	
	public ManufacturerHelper getManufacturers( boolean bFits )
	{
		ManufacturerHelper manufacturerHelper = new ManufacturerHelper();
		manufacturerHelper.bSuccess = this.bSuccess;
		manufacturerHelper.sMessage = this.sMessage;
		manufacturerHelper.lManufacturers = bFits ? this.arrFITSManufacturers : this.arrATTManufacturers;
		return manufacturerHelper;
	}
	
	public ArrayList<String> getArrayListOfManufacturers( boolean bFits )
	{
		ArrayList<Manufacturer> arrManufacturers = getManufacturers( bFits ).lManufacturers;
		ArrayList<String> arrStringManufacturers = new ArrayList<String>();
		for( Manufacturer mfr : arrManufacturers )
		{
			arrStringManufacturers.add( mfr.getName() );
		}
		return arrStringManufacturers;
	}
	
	public ModelHelper getModels( boolean bFits )
	{
		ModelHelper modelHelper = new ModelHelper();
		modelHelper.bSuccess = this.bSuccess;
		modelHelper.sMessage = this.sMessage;
		modelHelper.lModels = bFits ? this.arrFITSModels : this.arrATTModels;
		return modelHelper;
	}
	
	public ArrayList<String> getArrayListOfModels( boolean bFits )
	{
		ArrayList<Model> arrModels = getModels( bFits ).lModels;
		ArrayList<String> arrStringModels = new ArrayList<String>();
		for( Model mdl : arrModels )
		{
			arrStringModels.add( mdl.getName() );
		}
		return arrStringModels;
	}
	
	/**
	 * Rewrites only ATT category names, in place; FITS categories are untouched. Every occurrence
	 * within a name is replaced, so replacing "_" with " " turns "Pallet_Forks" into "Pallet
	 * Forks". The list is not sorted again afterwards.
	 */
	public void ReplaceStringFromCategoryName(String originalText, String replacementText){		
		for(int i = 0; i < arrATTCategories.size(); i++){
			Category tempCat = arrATTCategories.get(i);
			
			if(tempCat.CategoryName.contains(originalText)){
				arrATTCategories.get(i).CategoryName = tempCat.CategoryName.replace(originalText, replacementText);
			}
		}
	}
}
