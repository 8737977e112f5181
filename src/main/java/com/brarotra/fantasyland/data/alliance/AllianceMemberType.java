/*
 * Lists the roles a player can hold toward an alliance, from Invalid to Member.
 */
package com.brarotra.fantasyland.data.alliance;

public enum AllianceMemberType
{
    Invalid,
    Applicant,
    Leader,
    ViceLeader,
    Member;
}
