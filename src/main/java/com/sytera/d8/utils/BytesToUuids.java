package com.sytera.d8.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

/*
 * 将byteArray转换为UUID列表
 * ****************************/
public class BytesToUuids {

	public static ArrayList<UUID> parseUUIDs(final byte[] advertisedData){
		ArrayList<UUID> uuids = new ArrayList<UUID>();
		
		int offset = 0;
		while(offset < (advertisedData.length - 2)){
			// Length of a service record
			int len = advertisedData[offset++];
			if( len == 0 )
				break;
			// Type of next service record list
			int type = advertisedData[offset++];
			switch (type) {
			// Partial List or Complete List of 16-bit UUIDs
			case 0x02:
			case 0x03:
				while( len > 1 ){
					int uuid16 = advertisedData[offset++] & 0xff;
					uuid16 += ((advertisedData[offset++] & 0xff) << 8);
					len -= 2;
					// 16位UUID放入蓝牙基础UUID
					uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
				}
				break;
			// Partial List or Complete List of 128-bit UUIDs
			case 0x06:
			case 0x07:
				while(len >= 16){
					try {
						ByteBuffer buffer = ByteBuffer.wrap(advertisedData, offset++, 16).order(ByteOrder.LITTLE_ENDIAN);
						long mostSignificantBit = buffer.getLong();
						long leastSignificantBit = buffer.getLong();
						uuids.add(new UUID(leastSignificantBit, mostSignificantBit));
					} catch (IndexOutOfBoundsException e) {
						
					}finally{
						offset += 15;
						len -= 16;
					}
				}
				break;
			default:
				offset += (len - 1);
				break;
			}
		}
		
		return uuids;
	}
}
