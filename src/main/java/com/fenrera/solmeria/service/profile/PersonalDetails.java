/*
 * Immutable value holding nine personal fields, plus two nested enums whose fromIndex turns a
 * stored ordinal back into a constant and falls back to the first constant when the index is bad.
 * Equality and hashing cover all nine fields in the same order, so instances built from equal
 * values compare equal and hash alike, and they can be used as map keys.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

import java.util.Date;

public class PersonalDetails
{

	/**
	 * The stored index is the ordinal, so reordering these constants changes what existing indexes
	 * decode to.
	 */
	public static enum MessagePrivacy
	{

		MALE, FEMALE, ANYONE, FRIENDS, NOBODY;

		@NonNull
		public static MessagePrivacy fromIndex(int i)
		{
			MessagePrivacy messageprivacy;
			// Any exception, in practice an out-of-range index such as -1 or 5, yields MALE
			// instead of propagating.
			try
			{
				messageprivacy = values()[i];
			}
			catch (Exception exception)
			{
				return MALE;
			}
			return messageprivacy;
		}

	}

	public static enum RelationshipStatus
	{

		SINGLE, MARRIED, DIVORCED, IN_A_RELATIONSHIP;

		@NonNull
		public static RelationshipStatus fromIndex(int i)
		{
			RelationshipStatus relationshipstatus;
			// Any exception, for example an index of 4 or -1, yields SINGLE instead of
			// propagating.
			try
			{
				relationshipstatus = values()[i];
			}
			catch (Exception exception)
			{
				return SINGLE;
			}
			return relationshipstatus;
		}

	}


	@NonNull
	private final Date birthDate;
	@NonNull
	private final Gender gender;
	@NonNull
	private final String hometown;
	@NonNull
	private final String occupation;
	@NonNull
	private final String education;
	@NonNull
	private final RelationshipStatus relationshipStatus;
	@NonNull
	private final MessagePrivacy messagePrivacy;
	@NonNull
	private final String website;
	@NonNull
	private final String signature;

	/**
	 * Arguments are stored exactly as given. equals and hashCode dereference every object field,
	 * so each argument must be non-null.
	 */
	public PersonalDetails(@NonNull Date birthDate, @NonNull Gender gender, @NonNull String hometown, 
			@NonNull String occupation, @NonNull String education, @NonNull RelationshipStatus relationshipStatus, 
			@NonNull MessagePrivacy messagePrivacy, @NonNull String website, @NonNull String signature)
	{
		this.birthDate = birthDate;
		this.gender = gender;
		this.hometown = hometown;
		this.occupation = occupation;
		this.education = education;
		this.relationshipStatus = relationshipStatus;
		this.messagePrivacy = messagePrivacy;
		this.website = website;
		this.signature = signature;
	}

	@NonNull
	public Date getBirthDate()
	{
		return birthDate;
	}

	@NonNull
	public Gender getGender()
	{
		return gender;
	}

	@NonNull
	public String getHometown()
	{
		return hometown;
	}

	@NonNull
	public String getOccupation()
	{
		return occupation;
	}

	@NonNull
	public String getEducation()
	{
		return education;
	}

	@NonNull
	public RelationshipStatus getRelationshipStatus()
	{
		return relationshipStatus;
	}

	@NonNull
	public MessagePrivacy getMessagePrivacy()
	{
		return messagePrivacy;
	}

	@NonNull
	public String getWebsite()
	{
		return website;
	}

	@NonNull
	public String getSignature()
	{
		return signature;
	}

	@Override
	@NonNull
	public String toString()
	{
		return ClassNames.getName(this);
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a
	 * PersonalDetails. Enums are compared by identity and the other fields with equals.
	 */
	@Override
	public boolean equals(@Nullable Object obj)
	{
		boolean flag;
		if (this != obj)
		{
			if (obj != null && getClass() == obj.getClass())
			{
				PersonalDetails personaldetails = (PersonalDetails)obj;
				if (!birthDate.equals(personaldetails.birthDate) || gender != personaldetails.gender || !hometown.equals(personaldetails.hometown) || !occupation.equals(personaldetails.occupation) || !education.equals(personaldetails.education) || relationshipStatus != personaldetails.relationshipStatus || messagePrivacy != personaldetails.messagePrivacy || !website.equals(personaldetails.website) || !signature.equals(personaldetails.signature))
				{
					flag = false;
				} else
				{
					flag = true;
				}
			} else
			{
				flag = false;
			}
		} else
		{
			flag = true;
		}
		return flag;
	}

	@Override
	public int hashCode()
	{
		// Folds the same nine fields that equals compares, using multiplier 31. Int overflow wraps
		// silently, which is harmless for hashing.
		return (((((((birthDate.hashCode() * 31 + gender.hashCode()) * 31 + hometown.hashCode()) * 31 + occupation.hashCode()) * 31 + education.hashCode()) * 31 + relationshipStatus.hashCode()) * 31 + messagePrivacy.hashCode()) * 31 + website.hashCode()) * 31 + signature.hashCode();
	}
}
