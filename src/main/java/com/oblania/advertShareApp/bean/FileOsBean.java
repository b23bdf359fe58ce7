/*
 * Nests OSSClient, then credentialsProvider, then credentials, which holds the key id, secret and
 * security token; each nested reference starts null, so every level needs a check before reading.
 * Only the nested classes are Serializable.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class FileOsBean  {
	public String projectURL = "";
	public String BACKET_NAME = "";
	public OSSClientBean OSSClient;

	public static class OSSClientBean implements Serializable {
		public String endpoint = "";
		public CredentialsProviderBean credentialsProvider;
	}
	public static class CredentialsProviderBean implements Serializable {
		public CredentialsBean credentials;
	}
	public static class CredentialsBean implements Serializable {
		public String accessKeyId = "";
		public String secretAccessKey = "";
		public String securityToken = "";
	}
}
