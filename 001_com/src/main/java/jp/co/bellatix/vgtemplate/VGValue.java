/*
 * Wraps one value for numeric and boolean conversion, with static helpers that convert any object.
 * The constructors store booleans as Integer 1 or 0, so they pass the Number checks. Numeric
 * conversions give 0 for null or non-numeric values, and asString gives "" for null.
 */
package jp.co.bellatix.vgtemplate;

public class VGValue{
	public final Object value;

	public static final String asString(Object anObject){
		return (anObject!=null ? anObject.toString() : "");
	}

	public static final double asDouble(Object anObject){
		return (anObject instanceof Number ? ((Number)anObject).doubleValue() : 0.0 );
	}

	/**
	 * Narrowing uses longValue, so 2.9 becomes 2.
	 */
	public static final long asLong(Object anObject){
		return (anObject instanceof Number ? ((Number)anObject).longValue() : 0);
	}

	/**
	 * True only for Double or Float; other Number types are not counted.
	 */
	public static final boolean isPrecision(Object anObject){
		return anObject instanceof Double || anObject instanceof Float;
	}
	
	public long asLong(){
		long l = 0;
		// A non-Number value makes the cast throw ClassCastException, which is swallowed so 0 is
		// returned.
		try{ if( value!=null ) l = ((Number)value).longValue();
		}catch(ClassCastException e){}
		return l;
	}

	public int asInt(){
		int i = 0;
		try{ if( value!=null ) i = ((Number)value).intValue();
		}catch(ClassCastException e){}
		return i;
	}

	public double asDouble(){
		double d = 0;
		try{ if( value!=null ) d = ((Number)value).doubleValue();
		}catch(ClassCastException e){}
		return d;
	}

	public float asFloat(){
		float f = 0;
		try{ if( value!=null ) f = ((Number)value).floatValue();
		}catch(ClassCastException e){}
		return f;
	}
    
	/**
	 * Numbers are false only when they equal 0, so 0.5 counts as true; null is false, any
	 * other object true.
	 */
	public boolean asBool(){
		if( value instanceof Number ){
			if( asDouble()==0 ) return false;
		}
		else if( value==null ){
			return false;
		}
		return true;
	}

	public VGValue(boolean b){
		value = ( b ? 1: 0 );
    }
	
	public VGValue(int i){
		value = i;
	}
	public VGValue(long l){
		value = l;
	}
	public VGValue(double d){
		value = d;
	}
	public VGValue(float f){
		value = f;
	}
	public VGValue(String s){
		value = s;
	}

}
